/*
 * Supplies the upload layout id through getLayoutId and leaves initViews empty, so no views are
 * bound or wired.
 */
package com.easy.easyandroid.core.activity.practice;

import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseActivity;

public class UploadActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload;
    }

    @Override
    protected void initViews() {

    }
}
