/*
 * Shows the activity_web_view layout through BaseActivity; its initViews override adds no setup of
 * its own.
 */
package com.easy.easyandroid.core.activity.web;

import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initViews() {

    }
}
