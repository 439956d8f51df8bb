/*
 * Every constructor first lets the framework build the view, including any XML attributes, and
 * then calls init, so inflated and code-built views both end with the medium sans-serif face.
 */
package com.syvatix.octopus.textstyle;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view in the medium weight of the default sans-serif font.
 */
public class MediumTextView extends AppCompatTextView {

    public MediumTextView(Context context) {
        super(context);
        init();
    }

    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Set after super, so it replaces any typeface the attributes gave.
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
