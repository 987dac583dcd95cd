/*
 * A confirm dialog that uses the exit-practice layout; its buttons behave as ConfirmDialog
 * defines.
 */
package com.easy.easyandroid.core.dialog;

import com.easy.easyandroid.R;

/**
 * 退出练习确认框, 保存进度后由调用方关闭
 */
public class ExitPracticeDialog extends ConfirmDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_exit_practice;
    }
}
