package com.ralmetra.ui.activity;

import android.os.Bundle;

import com.misarel.andJni.JniLib1577327913;

/**
 * The rest of onCreate is done natively.
 */
public class CCBBaseWebViewActivity extends BaseWebViewActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        JniLib1577327913.cV(this, bundle, 166);
    }
}
