/*
 * Adds no behavior. Its three constructors pass their arguments straight to
 * AppCompatAutoCompleteTextView, so the view can be built in code or inflated from a layout.
 */
package com.evvodor.ninemenmorrisgame.common.controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Username field with suggestions, used from XML (dialog_username_search).
 */
public class HAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public HAutoCompleteTextView(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument form.
     */
    public HAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
