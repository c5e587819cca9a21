/*
 * Click listener bound to one BaseWebViewActivity; each click hands the listener and the view to
 * JniLib1577327913 with its own integer.
 */
package com.ralmetra.ui.activity;

import android.view.View;

import com.misarel.andJni.JniLib1577327913;

public class ButtonClickListener implements View.OnClickListener {
    public final BaseWebViewActivity activity;

    public ButtonClickListener(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JniLib1577327913.cV(this, view, 168);
    }
}
