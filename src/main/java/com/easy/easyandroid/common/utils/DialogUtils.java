/*
 * Shows one shared progress dialog at a time and builds simple confirmation dialogs. The progress
 * dialog lives in a static field, so showProgress and dismissProgress act on the same instance
 * from anywhere. showProgress reuses a dialog that is still showing and only changes its message.
 */
package com.easy.easyandroid.common.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

public class DialogUtils {

    private static ProgressDialog mProgressDialog;

    public static void showProgress(Context context, String msg,
                                    boolean cancelable) {
        // Any exception while creating or showing the dialog is swallowed, so the call may end
        // with nothing shown.
        try {
            // cancelable is applied only when a new dialog is created; a dialog that is already
            // showing keeps its earlier setting.
            if (!isProgressShowing()) {
                mProgressDialog = ProgressDialog.show(context, "", msg);
                mProgressDialog.setCancelable(cancelable);
            } else {
                mProgressDialog.setMessage(msg);
            }
            mProgressDialog.show();
        } catch (Exception e) {
        }
    }

    public static void dismissProgress() {
        if (isProgressShowing()) {
            // The reference is cleared whether or not dismiss throws, so the next showProgress
            // creates a fresh dialog.
            try {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            } catch (Exception e) {
                mProgressDialog = null;
            }
        }
    }

    public static boolean isProgressShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }


    public static void showOptionalTitleDialog(Context cx, String title,
                                               String content, String cancelName, String okName,
                                               DialogInterface.OnClickListener onClicker) {
        AlertDialog.Builder builder = new AlertDialog.Builder(cx);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // The dialog cannot be closed by the back key or an outside touch. The negative button has
        // no listener and simply closes the dialog.
        builder.setMessage(content).setCancelable(false)
                .setNegativeButton(cancelName, null)
                .setPositiveButton(okName, onClicker).show();
    }

    public static void showSimpleDialog(Context cx, String content,
                                        String cancelName, String okName, DialogInterface.OnClickListener onClicker) {
        // Passing an empty title makes showOptionalTitleDialog skip setTitle.
        showOptionalTitleDialog(cx, "", content, cancelName, okName, onClicker);
    }

    public static void showTwoButtonDialog(Context cx, String title,
                                           String content, String leftName, String rightName,
                                           DialogInterface.OnClickListener cancleListener, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(cx);
        // Unlike showOptionalTitleDialog, this always sets the title and leaves the dialog
        // cancelable.
        builder.setTitle(title);
        builder.setMessage(content).setNegativeButton(leftName, cancleListener)
                .setPositiveButton(rightName, okListener).show();
    }
}
