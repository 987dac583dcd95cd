/*
 * Supplies the photo layout id through getLayoutId and leaves initViews empty, so no views are
 * bound.
 */
package com.easy.easyandroid.core.activity.practice;

import com.easy.easyandroid.R;
import com.easy.easyandroid.common.base.BaseActivity;

public class PhotoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    protected void initViews() {

    }
}
