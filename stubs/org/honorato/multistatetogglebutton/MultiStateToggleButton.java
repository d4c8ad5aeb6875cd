// Stand-in for MultiStateToggleButton (org.honorato.multistatetogglebutton): a row of buttons from android:entries, one of them selected.
package org.honorato.multistatetogglebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

public class MultiStateToggleButton extends LinearLayout {
    private int value = -1;

    public MultiStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        for (int i = 0; entries != null && i < entries.length; i++) {
            final int index = i;
            Button button = new Button(context);
            button.setText(entries[i]);
            button.setOnClickListener(v -> setValue(index));
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public int getValue() {
        return value;
    }

    /**
     * The library's setValue also notifies a value-change listener; this stub has none and only
     * marks the chosen button.
     */
    public void setValue(int value) {
        this.value = value;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == value);
            getChildAt(i).setAlpha(i == value ? 1f : 0.5f);
        }
    }
}
