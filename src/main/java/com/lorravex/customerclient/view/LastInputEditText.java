/*
 * An AppCompatEditText that keeps the caret at the end of its text: whenever the selection
 * collapses to a single point, the caret is moved to the end.
 */
package com.lorravex.customerclient.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class LastInputEditText extends AppCompatEditText {
    public LastInputEditText(Context context) {
        super(context);
    }

    public LastInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LastInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Only a collapsed caret is moved, and a range selection is left alone so text can still
        // be selected. Example: in "abc", a tap at offset 1 gives selStart = selEnd = 1, and the
        // caret jumps to 3.
        if(selStart == selEnd){
            setSelection(getText().length());
        }
    }
}
