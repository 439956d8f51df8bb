/*
 * Each constructor runs the framework constructor and then init, so the view ends on the default
 * typeface whether it is inflated or built in code.
 */
package com.syvatix.octopus.textstyle;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view in the regular weight of the default font.
 */
public class RegularTextView extends AppCompatTextView {

    public RegularTextView(Context context) {
        super(context);
        init();
    }

    public RegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Applied last, so it overrides a font family set in the layout or style.
        setTypeface(Typeface.DEFAULT);
    }
}
