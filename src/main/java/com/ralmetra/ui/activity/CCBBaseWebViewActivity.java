package com.ralmetra.ui.activity;

import android.os.Bundle;

import com.misarel.andJni.JniLib1577327913;

/**
 * All of onCreate is done natively, so it is unclear whether super.onCreate runs.
 */
public class CCBBaseWebViewActivity extends BaseWebViewActivity {
    @Override
    public void onCreate(Bundle bundle) {
        JniLib1577327913.cV(this, bundle, 166);
    }
}
