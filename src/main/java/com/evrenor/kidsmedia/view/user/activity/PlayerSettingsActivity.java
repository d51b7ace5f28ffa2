/*
 * Shows two switches backed by SPUtils booleans: "using_4g", for playing over non-WiFi networks,
 * and "download_while_playing". initData loads both, and an absent key reads as false. Turning the
 * network switch on asks for confirmation: the positive button saves true and the negative one
 * unchecks the switch. Turning it off saves false at once, and the download switch saves each
 * change directly.
 */
package com.evrenor.kidsmedia.view.user.activity;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvelia.androidbase.utils.SPUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.view.base.BaseAppActivity;
import com.evrenor.kidsmedia.view.widget.CustomMessageDialog;
import com.evrenor.kidsmedia.view.widget.CustomSwitchView;

/**
 * 播放器设置
 */
public class PlayerSettingsActivity extends BaseAppActivity {
    @BindView(R.id.csv_gprs)
    CustomSwitchView csvGprs;
    @BindView(R.id.csv_download_while_playing)
    CustomSwitchView csvDownloadWhilePlaying;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_player_setttings;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        csvGprs.setCheckedListener(new CustomSwitchView.OnCheckedListener() {
            @Override
            public void onChecked(boolean isChecked) {
                // Until the positive button is pressed, the stored value stays as it was even
                // though the switch shows on.
                if (isChecked){
                    CustomMessageDialog dialog = new CustomMessageDialog(PlayerSettingsActivity.this, new CustomMessageDialog.OnDialogClickListener() {
                        @Override
                        public void onPositive() {
                            SPUtils.putBoolean("using_4g", true);
                        }

                        @Override
                        public void onNegative() {
                            csvGprs.setChecked(false);
                        }
                    });
                    dialog.setMessage("使用非Wifi网络播放将产生很多流量，确认开启吗？");
                    dialog.setPositiveText("开启");
                    dialog.setNegativeText("取消");
                    dialog.show();
                }else {
                    SPUtils.putBoolean("using_4g", false);
                }
            }
        });

        csvDownloadWhilePlaying.setCheckedListener(new CustomSwitchView.OnCheckedListener() {
            @Override
            public void onChecked(boolean isChecked) {
                // Saved as is, with no confirmation step.
                SPUtils.putBoolean("download_while_playing", isChecked);
            }
        });
    }

    @Override
    protected void initData() {
        csvDownloadWhilePlaying.setChecked(SPUtils.getBoolean("download_while_playing", false));
        csvGprs.setChecked(SPUtils.getBoolean("using_4g", false));
    }

    @Override
    public void destroy() {

    }

    @OnClick(R.id.btn_back)
    public void onBtnBackClicked(){
        finish();
    }
}
