/*
 * A dialog that lists classes, each shown as its grade name followed by its class name, and hands
 * the tapped entry plus the dialog itself to a listener. setClasses must be called before
 * onCreateDialog runs; a null ClassBean or a null list shows an empty list. The listener is read
 * at tap time, and a tap does not close the dialog.
 */
package com.easy.easyandroid.core.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easy.easyandroid.core.model.bean.ClassBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择班级, 加入成功后由调用方关闭
 */
public class ChooseClassDialog extends DialogFragment {

    private ClassBean classes;
    private OnClassSelectListener listener;

    public void setClasses(ClassBean classes) {
        this.classes = classes;
    }

    public void setItemSelectListener(OnClassSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // list is captured once at creation, so a ListView position always matches an index in it.
        final List<ClassBean.ListBean> list = classes != null && classes.getList() != null ? classes.getList() : new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (ClassBean.ListBean item : list) {
            // The two names are joined with no separator.
            names.add(item.getGradeName() + item.getClassName());
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                // The dialog is passed along so the caller can dismiss it later; with no listener
                // set, a tap does nothing.
                listener.onItemSelected(list.get(position), this);
            }
        });
        return new AlertDialog.Builder(getContext()).setTitle("选择班级").setView(listView).create();
    }

    public interface OnClassSelectListener {
        void onItemSelected(ClassBean.ListBean classBean, DialogFragment dialog);
    }
}
