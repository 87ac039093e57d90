// Stand-in for the counterfab library, which no registry serves here.
// Only the members the app calls.
package com.andremion.counterfab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;

/** Round action button; here a plain image button whose size can be set. */
public class CounterFab extends ImageButton {

    public CounterFab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets width and height to size pixels. */
    public void setCustomSize(int size) {
        // Unlike the library's FloatingActionButton-based CounterFab, this stub sizes itself
        // through layout params.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(size, size);
        } else {
            params.width = size;
            params.height = size;
        }
        setLayoutParams(params);
    }
}
