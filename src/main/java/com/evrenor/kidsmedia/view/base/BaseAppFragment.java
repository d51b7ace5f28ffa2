/*
 * Base for app fragments. It inflates the subclass's layout, binds ButterKnife fields, then runs
 * initView, initListener and initData in that order, so listeners and data loading find the views
 * already set up. When the view is destroyed it sets isFragmentDestroy, lets the subclass release
 * through destroyView, and only then unbinds. Resume and pause report page start and end to
 * MobclickAgent under the class's simple name, and refresh and both network callbacks do nothing
 * unless overridden.
 */
package com.evrenor.kidsmedia.view.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.http.IResponseListener;
import com.renvelia.androidbase.view.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseAppFragment extends Fragment implements IResponseListener {

    /**
     * True once the view is destroyed, so task callbacks that arrive later leave the views alone.
     */
    protected boolean isFragmentDestroy = false;

    private Unbinder unbinder;

    protected abstract int getLayoutResId();

    protected abstract void initView(View view);

    protected abstract void initListener(View view);

    protected abstract void initData(View view);

    protected abstract void destroyView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        // Binding comes before the init hooks because they read the bound fields.
        unbinder = ButterKnife.bind(this, view);
        // Reset here because the same fragment instance can get a new view after onDestroyView,
        // for example when it returns from the back stack.
        isFragmentDestroy = false;
        initView(view);
        initListener(view);
        initData(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isFragmentDestroy = true;
        // destroyView runs before unbind, so subclasses can still reach their bound views while
        // releasing them.
        destroyView();
        unbinder.unbind();
    }

    /**
     * 刷新页面数据
     */
    public void refresh() {
    }

    /**
     * The cast throws ClassCastException if the host is not a BaseActivity, and gives null when
     * the fragment is detached.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onTaskSuccess(BaseResponse response) {
    }

    @Override
    public void onTaskError(String requestId, int responseCode, String responseMsg) {
    }
}
