// Stand-in for RealtimeBlurView (com.github.mmin18:realtimeblurview, not served): a plain view that
// covers what lies behind it with a translucent overlay instead of a live blur.
package com.github.mmin18.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RealtimeBlurView extends View {
    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A fixed translucent white; unlike the library, this stub reads no blur radius or overlay
        // colour from the layout.
        setBackgroundColor(0xAAFFFFFF);
    }
}
