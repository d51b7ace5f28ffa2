/*
 * Login screen that sends the user to MainActivity once login succeeds. A tap on the bound button
 * asks LoginManager to log in, and LoginManager reports the outcome through loginListener.
 */
package com.evrenor.kidsmedia.view.entry;

import android.content.Intent;

import butterknife.OnClick;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.manager.LoginManager;
import com.evrenor.kidsmedia.view.base.BaseAppActivity;
import com.evrenor.kidsmedia.view.main.MainActivity;

public class LoginActivity extends BaseAppActivity {

    private LoginManager loginManager;

    /**
     * If login succeeds, MainActivity is started. If it fails, nothing happens and the login
     * screen stays shown.
     */
    private LoginManager.OnLoginListener loginListener = new LoginManager.OnLoginListener() {

        @Override
        public void onLogin(boolean isSuccess) {
            if (isSuccess) {
                startActivity(new Intent(context, MainActivity.class));
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(){

    }

    @Override
    protected void initListener(){

    }

    @Override
    protected void initData() {
        // loginManager is only assigned here, so onBtnXiaomiClicked depends on initData having run
        // before any click reaches it.
        loginManager = new LoginManager(this, loginListener);
    }

    @Override
    public void destroy() {

    }

    @OnClick(R.id.btn_xiaomi)
    public void onBtnXiaomiClicked() {
        loginManager.miLogin();
    }

    /**
     * 微信登录
     */
    @OnClick(R.id.btn_weixin)
    public void onBtnWeixinClicked() {

    }
}
