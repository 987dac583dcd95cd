/*
 * Reuses ConfirmDialog's behaviour unchanged, supplying only the dialog_phone layout through
 * getLayoutId.
 */
package com.easy.easyandroid.core.dialog;

import com.easy.easyandroid.R;

/**
 * 更换绑定手机号确认框, 确认后由调用方关闭
 */
public class PhoneDialog extends ConfirmDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_phone;
    }
}
