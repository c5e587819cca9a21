/*
 * Error-page click listener bound to one BaseWebViewActivity; each click goes to JniLib1577327913
 * along with the listener, the view and its own integer.
 */
package com.ralmetra.ui.activity;

import android.view.View;

import com.misarel.andJni.JniLib1577327913;

public class ErrorPageClickListener implements View.OnClickListener {
    public final BaseWebViewActivity activity;

    public ErrorPageClickListener(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JniLib1577327913.cV(this, view, 169);
    }
}
