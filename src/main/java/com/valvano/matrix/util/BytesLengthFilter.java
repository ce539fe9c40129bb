/*
 * Limits an editable field by its size in bytes in the platform default charset rather than by
 * character count, and cuts typed or pasted text down to what still fits.
 */
package com.valvano.matrix.util;

import android.text.InputFilter;
import android.text.Spanned;

public class BytesLengthFilter implements InputFilter {
    private final int mMax;


    public BytesLengthFilter(int max) {
        mMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int inputLen = source.toString().getBytes().length;  //新输入字符的字节长度
        int restLen = dest.toString().getBytes().length;     //原有字符的字节长度
        int sumLen = inputLen + restLen;

        // Returning null keeps the input as typed; otherwise the prefix built below replaces it.
        // With a max of 10 and 8 bytes already present, one 3-byte character leaves remain at 2,
        // which is below 3, so the empty string is returned and the character is rejected.
        if (sumLen > mMax) {
            String str = "";
            int remain = mMax - restLen;
            // 逐个字符截取，直到剩余字节数放不下
            for (int i = 0; remain > 0 && i < source.length(); i++) {
                String ch = source.subSequence(i, i + 1).toString();
                int chLen = ch.getBytes().length;
                if (remain < chLen) {
                    break;
                }
                str = str + ch;
                remain -= chLen;
            }
            return str;
        }

        return null;
    }

    public int getMax() {
        return mMax;
    }

}
