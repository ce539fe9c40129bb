/*
 * An EditText that runs init() from every constructor, so whichever path builds it, from XML or
 * from code, ends up with the same single InputFilterMinMax bounded by "0" and "255".
 */
package com.valvano.matrix.ui;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextId extends EditText {


    public EditTextId(Context context) {
        super(context);
        init();
    }

    public EditTextId(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextId(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EditTextId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // setFilters replaces the whole filter array, including any length filter the XML
        // attributes set up in super, so this range filter is the only one left.
        this.setFilters(new InputFilter[]{new InputFilterMinMax("0", "255")});
    }
}
