/*
 * Shows a single-choice AlertDialog over a list of EType options and reports the pick through its
 * own DialogInterface callback, whose name shadows Android's interface of the same name.
 */
package com.dravevel.android.emergentpro.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Button;

import java.util.ArrayList;

/**
 * 弹出框帮助类
 */
public class ShowDialog {

    /**
     * 单选对话框：选中项打勾，选择后只标记该项、把名称放到按钮上并返回列表和取值
     */
    public static void showRadioDialog(Activity activity, String title, final Button button, final ArrayList<EType> list, final DialogInterface iterface) {
        String[] keys = new String[list.size()];
        // Preselects the first option marked as selected, or none (-1) when no option is marked.
        int checked = -1;
        for (int i = 0; i < list.size(); i++) {
            keys[i] = list.get(i).getKey();
            if (checked < 0 && list.get(i).isSelect()) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity).setTitle(title)
                .setSingleChoiceItems(keys, checked, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // Clears every other selection so exactly one option stays selected; the
                        // chosen key then goes on the button, and the list and value go to the
                        // callback.
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setSelect(i == which);
                        }
                        button.setText(list.get(which).getKey());
                        dialog.dismiss();
                        iterface.returnData(list, list.get(which).getValue());
                    }
                }).show();
    }

    public interface DialogInterface {
        void returnData(ArrayList<EType> list, String value);
    }
}
