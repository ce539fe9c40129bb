/*
 * Before each edit the watcher records the old length and a cursor guess; after it, the watcher
 * rewrites the text with HexInputUtil.toHex. setText on the attached EditText re-enters
 * afterTextChanged, and that pass finds the text already in hex form, restores flag and places the
 * cursor. setEditText must be called before any text change reaches the watcher.
 */
package com.valvano.matrix.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Keeps an EditText's text as space-separated hex pairs (HexInputUtil.toHex) while the user types. */
public class CustomTextWatcher implements TextWatcher {

    private EditText editText;

    private boolean flag = true;
    private int index = 0;
    private int beforeLen = 0;
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        if (flag){
            beforeLen = s.length();
            index = start-count+1;
            System.out.println("input " + s + ";beforeLen:" + beforeLen);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // While flag is false, the beforeTextChanged caused by the setText below keeps the values
        // from the user's own edit.
        flag = false;
        String s2 = HexInputUtil.toHex(s.toString());
        if (s2.equals(s.toString())){
            flag = true;
            if (beforeLen < s2.length()){
                index += s2.length() - beforeLen -1;
            }
            if (index < 0){
                index = 0;
            }
            if (index > s2.length()){
                index = s2.length();
            }
            System.out.println("input hex " + s2 + ";beforeLen:" + beforeLen + ","+index);
            editText.setSelection(index);
            return;
        }

        editText.setText(s2);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }
}
