/*
 * Stands in for net.simonvt.numberpicker.NumberPicker (the backport of the platform NumberPicker,
 * in the form this app calls it, with getValueChangeAware). Own code written from the callers; it
 * hands on to the platform's android.widget.NumberPicker.
 */
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The value, counting a number still being typed: losing focus makes the picker take in its
     * text field's value first.
     */
    public int getValueChangeAware() {
        clearFocus();
        return getValue();
    }
}
