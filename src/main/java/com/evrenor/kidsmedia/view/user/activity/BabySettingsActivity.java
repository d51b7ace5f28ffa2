/*
 * Edits a working copy of the cached baby info: avatar, nickname, birthday and sex. It writes the
 * copy back to UserCache and posts a sync event only when confirm is tapped; back leaves without
 * saving. The avatar runs camera or album, then the system crop, then a file at cropFileName,
 * which Glide loads into the header. cameraUri and cropFileName carry state from each launch to
 * its onActivityResult case. The nickname round-trips through BabyNickSettingsActivity.
 */
package com.evrenor.kidsmedia.view.user.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvelia.androidbase.utils.DateUtils;
import com.renvelia.androidbase.utils.DisplayUtils;
import com.renvelia.androidbase.utils.FileUtils;
import com.renvelia.androidbase.utils.ToastUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.utils.PathUtils;
import com.evrenor.kidsmedia.model.bean.BabyInfoBean;
import com.evrenor.kidsmedia.model.cache.UserCache;
import com.evrenor.kidsmedia.model.event.SyncEvent;
import com.evrenor.kidsmedia.view.base.BaseAppActivity;
import com.evrenor.kidsmedia.view.widget.CustomSelectView;
import com.evrenor.kidsmedia.view.widget.PickHeaderDialog;
import com.evrenor.kidsmedia.view.widget.RoundCornerImageView;
import com.evrenor.kidsmedia.view.widget.datepicker.DatePickerDialog;
import com.evrenor.kidsmedia.view.widget.promptview.CustomPromptDialog;
import com.evrenor.kidsmedia.view.widget.promptview.OnItemSelectListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 宝宝信息设置界面
 */
public class BabySettingsActivity extends BaseAppActivity {
    @BindView(R.id.iv_header)
    RoundCornerImageView ivHeader;
    @BindView(R.id.csv_nick)
    CustomSelectView csvNick;
    @BindView(R.id.csv_birthday)
    CustomSelectView csvBirthday;
    @BindView(R.id.csv_sex)
    CustomSelectView csvSex;

    /**
     * Permission request code; it only has to differ from the other codes passed to
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 290;
    private static final int REQUEST_NICKNAME = 291;

    /**
     * Activity result codes that select the onActivityResult branch.
     */
    public static final int PHOTO_ALBUM = 1000;
    public static final int PHOTO_CAMERA = 1001;
    public static final int PHOTO_CROP = 1002;

    private static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * Filled from the cached bean with copy(); changes reach UserCache only through onConfirm.
     */
    private BabyInfoBean babyInfoBean;

    /**
     * MediaStore row the camera writes into; it is needed when the camera result carries no uri.
     */
    private Uri cameraUri;
    /**
     * Path picked in performCrop and checked when the crop result comes back.
     */
    private String cropFileName;

    private RequestOptions options;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_baby_settings;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        babyInfoBean = new BabyInfoBean();
        babyInfoBean.copy(UserCache.getInstance().getBabyInfoBean());

        // Sex 0 selects the boy picture and any other value the girl picture, the same split used
        // for the "王子"/"公主" labels.
        int defaultRes = babyInfoBean.getSex() == 0 ? R.drawable.default_head_boy : R.drawable.default_head_girl;

        // Shared by the first load and every post-crop load; the fallback picture is chosen once,
        // from the sex at start.
        options = new RequestOptions()
                .dontAnimate()
                .error(defaultRes)
                .placeholder(defaultRes)
                .centerCrop();

        loadBabyInfo();
    }

    @Override
    public void destroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results of every request are ignored here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_NICKNAME:
                String nick = data.getStringExtra("nick_name");
                babyInfoBean.setNickname(nick);
                csvNick.setValue(nick);
                break;
            case PHOTO_CAMERA:
                // The camera may return no intent, or one without data, when EXTRA_OUTPUT is set.
                // In that case the uri inserted before launch is used.
                Uri cameraData = data == null || data.getData() == null ? cameraUri : data.getData();
                if (cameraData != null) {
                    performCrop(cameraData);
                }
                break;
            case PHOTO_ALBUM:
                if (data != null) {
                    performCrop(data.getData());
                }
                break;
            case PHOTO_CROP:
                // The crop app writes to the EXTRA_OUTPUT file, so success is judged by the file
                // existing, not by the returned intent.
                if (FileUtils.isFileExist(cropFileName)) {
                    babyInfoBean.setHeadImg(cropFileName);
                    Glide.with(this)
                            .asBitmap()
                            .load(cropFileName)
                            .apply(options)
                            .into(ivHeader);
                }
                break;

        }
    }

    @OnClick(R.id.btn_back)
    public void onBtnBackClicked() {
        finish();
    }

    @OnClick(R.id.csv_header)
    public void onCsvHeaderClicked() {
        PickHeaderDialog dialog = new PickHeaderDialog(this, new PickHeaderDialog.OnPickHeaderClick() {
            @Override
            public void onTakePhoto() {
                // Without permission only the prompt runs; on grant, onRequestPermissionsResult
                // opens the camera with an untitled row instead.
                if (!hasPermission()) {
                    requestPermission();
                } else {
                    // Timestamp to the second, used only as the TITLE of the new image row.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    String fileName = dateFormat.format(new Date()) + ".jpg";
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, fileName);
                    // insert returns the uri of a new empty row that the camera is told to fill.
                    cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    photographFromCamera();
                }
            }

            @Override
            public void onPickLocal() {
                photographFromAlbum();
            }
        });
        dialog.show();
    }

    @OnClick(R.id.csv_nick)
    public void onCsvNickClicked() {
        Intent intent = new Intent(this, BabyNickSettingsActivity.class);
        intent.putExtra("nick_name", babyInfoBean.getNickname());
        startActivityForResult(intent, REQUEST_NICKNAME);
    }

    @OnClick(R.id.csv_birthday)
    public void onCsvBirthdayClicked() {
        // Dates travel as epoch milliseconds; the picker is preset to the stored birthday.
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDatePickListener() {
            @Override
            public void onDatePick(long date) {
                babyInfoBean.setBirthday(date);
                csvBirthday.setValue(DateUtils.date2Str(new Date(date), "yyyy-MM-dd"));
            }
        });
        dialog.setDate(babyInfoBean.getBirthday());
        dialog.show();
    }

    @OnClick(R.id.csv_sex)
    public void onCsvSexClicked() {
        CustomPromptDialog dialog = new CustomPromptDialog(this, new OnItemSelectListener() {
            @Override
            public void onItemClick(int tag, int position, CharSequence content) {
                // position indexes the baby_sex array; 0 is shown as "王子" and any other index as
                // "公主".
                babyInfoBean.setSex(position);
                csvSex.setValue(position == 0 ? "王子" : "公主");
            }
        });
        dialog.setTitleText("请选择宝宝性别");
        dialog.setData(context.getResources().getStringArray(R.array.baby_sex));
        dialog.setSelectedIndex(babyInfoBean.getSex());
        dialog.show();
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirm() {
        // The cache is updated before the event is posted, so listeners of SYNC_TYPE_BABY_INFO
        // read the new values.
        UserCache.getInstance().updateBabyInfo(babyInfoBean);
        EventBus.getDefault().post(SyncEvent.SYNC_TYPE_BABY_INFO);
        finish();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasPermission() {
        // Both storage write and camera must be granted; either one missing sends the user to the
        // request prompt.
        int storageState = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraState = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        return storageState == PackageManager.PERMISSION_GRANTED && cameraState == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                // grantResults follows the order at requestPermission, CAMERA then storage. An
                // empty array, as from a dismissed prompt, falls to the denied branch.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.toastShort(R.string.permission_granted);
                    photographFromCamera();
                } else {
                    ToastUtils.toastShort(R.string.permission_denied);
                }
                break;
            default:
                break;
        }
    }

    private void photographFromAlbum() {
        // Picks one image from external storage; the result's getData() is the chosen image's uri.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        startActivityForResult(intent, PHOTO_ALBUM);
    }

    private void photographFromCamera() {
        // Reached from the permission prompt, no output row was made yet: make one as onTakePhoto does.
        if (cameraUri == null) {
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//调用android自带的照相机
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, PHOTO_CAMERA);
    }

    /**
     * Shows the working copy. Birthday millis are formatted as yyyy-MM-dd, and a head image Glide
     * cannot load falls back to the sex-based default.
     */
    private void loadBabyInfo() {
        Glide.with(this)
                .asBitmap()
                .load(babyInfoBean.getHeadImg())
                .apply(options)
                .into(ivHeader);

        csvSex.setValue(babyInfoBean.getSex() == 0 ? "王子" : "公主");
        csvBirthday.setValue(DateUtils.date2Str(new Date(babyInfoBean.getBirthday()), "yyyy-MM-dd"));
        csvNick.setValue(babyInfoBean.getNickname());
    }

    /**
     * Launches the system crop with a 1:1 aspect and output sized to the screen width on both
     * sides, for example 1080×1080 on a 1080-pixel-wide screen. With return-data false, the image
     * comes back only as the file at cropFileName.
     */
    private void performCrop(Uri uri) {
        try {
            //调用系统中自带的图片剪裁
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // 设置裁剪
            intent.putExtra("crop", "true");
            intent.putExtra("return-data", false);
            // aspectX,aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX,outputY 是剪裁图片的宽高
            int imgWidth = DisplayUtils.getScreenSize(context)[0];
            intent.putExtra("outputX", imgWidth);
            intent.putExtra("outputY", imgWidth);

            // A fresh path is taken on each crop, and PHOTO_CROP checks this path.
            cropFileName = PathUtils.getImageFileName(context);

            FileUtils.makeDirs(cropFileName);

            Uri outPutUri = Uri.fromFile(new File(cropFileName));

            intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);

            startActivityForResult(intent, PHOTO_CROP);
        } catch (ActivityNotFoundException anfe) {
            ToastUtils.toastShort("系统错误");
        }
    }
}
