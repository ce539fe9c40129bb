/*
 * Formats free text as space-separated pairs of hex-like characters, and attaches a
 * CustomTextWatcher to an EditText for hex entry.
 */
package com.valvano.matrix.util;

import android.text.TextUtils;
import android.widget.EditText;

public class HexInputUtil {
    public static void setEditTextHexInput(EditText editText){
        CustomTextWatcher watcher = new CustomTextWatcher();
        watcher.setEditText(editText);
        editText.addTextChangedListener(watcher);
    }

    public static String toHex(String hexStr) {
        if(TextUtils.isEmpty(hexStr)){
            return "";
        }
        hexStr = hexStr.replaceAll("\\s+", "");
        // Only digits, a-f, A-Z and * survive, so "abc-12 3" becomes "abc123" and then "ab c1 23".
        // An odd last character is appended alone, and trim drops the trailing space.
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
