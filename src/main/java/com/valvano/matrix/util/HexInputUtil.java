package com.valvano.matrix.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

public class HexInputUtil {
    public static void setEditTextHexInput(EditText editText){
        editText.addTextChangedListener(new TextWatcher() {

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
                flag = false;
                String s2 = toHex(s.toString());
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
        });
    }

    public static String toHex(String hexStr) {
        if(TextUtils.isEmpty(hexStr)){
            return "";
        }
        hexStr = hexStr.replaceAll("\\s+", "");
        hexStr = hexStr.replaceAll("[^0-9a-fA-Z\\*]","");
        char[] chars = hexStr.toCharArray();
        StringBuilder sb = new StringBuilder();
        int a = chars.length%2==0 ? chars.length : chars.length-1;
        int i=0;
        for (i=0;i<a;i+=2){
            sb.append(chars[i]);
            sb.append(chars[i+1]);
            sb.append(" ");
        }

        if (i < chars.length){
            sb.append(chars[i]);
        }

        return sb.toString().trim();
    }


}
