/*
 * A dialog for editing a nickname. setNickName supplies the starting text and getNickName reads
 * the edited text, trimmed. Cancel dismisses the dialog, while confirm runs the caller's callback
 * and leaves the dialog open.
 */
package com.easy.easyandroid.core.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.easy.easyandroid.R;

/**
 * 修改昵称, 修改成功后由调用方关闭
 */
public class NickNameDialog extends DialogFragment {

    private String nickName;
    private EditText nickNameEdit;
    private Runnable confirmCallback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_nick_name, container, false);
        nickNameEdit = view.findViewById(R.id.et_nick_name);
        // The stored name is copied into the field only when the view is created. A later
        // setNickName does not change a field already on screen, and a null name leaves the field
        // empty.
        nickNameEdit.setText(nickName);
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            if (confirmCallback != null) {
                confirmCallback.run();
            }
        });
        return view;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        // Trimmed, so a name made only of spaces comes back as an empty string.
        return nickNameEdit.getText().toString().trim();
    }

    public void setConfirmCallback(Runnable confirmCallback) {
        this.confirmCallback = confirmCallback;
    }
}
