/*
 * Shows the shared loading dialog on a registered activity with a key listener, then sends a back
 * key to the dialog and checks that listener received it.
 */
package com.symetor.framework.ui.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.symetor.framework.app.ActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CcbLoadingDialogTest {

    @Test
    public void firstShowWithAKeyListenerShowsTheDialogWithThatListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.getInstance().addActivity(activity);
        final boolean[] keyTaken = {false};
        CcbLoadingDialog loading = CcbLoadingDialog.getInstance();
        loading.show(activity, new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                keyTaken[0] = true;
                return true;
            }
        });
        // Idles the main looper so anything show posted to it has run before isShow is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.isShow());
        // Dispatches straight to the dialog field, so the check passes only if show attached this
        // listener to that dialog.
        loading.dlg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(keyTaken[0]);
    }
}
