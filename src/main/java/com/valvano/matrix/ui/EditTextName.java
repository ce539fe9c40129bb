/*
 * An EditText for names whose constructors all call init(), which installs a chain of three
 * filters. The first is a custom filter that drops insertions over 32 UTF-8 bytes or ones starting
 * with a line break. The second is a LengthFilter of 15 characters, and the third is a
 * BytesLengthFilter given 32.
 */
package com.valvano.matrix.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import com.valvano.matrix.util.BytesLengthFilter;

import java.nio.charset.StandardCharsets;

public class EditTextName extends EditText {

    public EditTextName(Context context) {
        super(context);
        init();
    }

    public EditTextName(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextName(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EditTextName(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        this.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // An empty source means characters are being deleted; returning null
                        // accepts the change unaltered.
                        if(source.length()==0){
                            return null;
                        }
                        // The whole source is measured, not just start..end; pasting 11 three-byte
                        // characters gives 33 bytes and the entire paste is dropped.
                        if (source.toString().getBytes(StandardCharsets.UTF_8).length>32){
                            return "";
                        }
                        // Only the first inserted character is tested; a newline or carriage
                        // return there replaces the whole insertion with nothing.
                        String str= source.subSequence(start,start+1).toString();
                        if("\n".equals(str)||"\r".equals(str))
                        {
                            return "";
                        }
                        return null;

                    }
                },
                new InputFilter.LengthFilter(15),
                new BytesLengthFilter(32)
        });
    }




}
