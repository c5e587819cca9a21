package com.ralmetra.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.ralmetra.R;
import com.ralmetra.api.RALMETRA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CCBBaseWebViewActivityTest {

    /** Opens the H5 screen the way the wallet does: through the SDK facade, by class name. */
    private ActivityController<CCBBaseWebViewActivity> openH5Screen() {
        // A plain started activity acts as the caller, so the intent the facade starts can be read
        // back from it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> params = new HashMap<>();
        params.put("TrdPt_Pltfrm_OrCd", "6620");
        RALMETRA.instance().intoCustomizedH5Activity(caller, "ShrWlt", "Main1_6620", params, CCBBaseWebViewActivity.class.getName());
        // Robolectric records the started intent without launching it. Replaying it gives the
        // screen exactly the extras the facade put in.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(CCBBaseWebViewActivity.class, intent).setup();
    }

    @Test
    public void h5ScreenStartsWithItsSceneAndLoadingAnimationAndCloses() {
        ActivityController<CCBBaseWebViewActivity> controller = openH5Screen();
        CCBBaseWebViewActivity activity = controller.get();

        // The product and scene ids given to the facade must reach the screen unchanged.
        assertEquals("ShrWlt", activity.pdId);
        assertEquals("Main1_6620", activity.scnId);
        assertNotNull(activity.webView);
        // The loading animation is already running right after setup.
        assertTrue(activity.drawable.isRunning());
        assertNotNull(activity.getErrorPageLayout().findViewById(R.id.cobp_error_page_btn_refresh));

        // the physical back key closes the page when the page itself doesn't take it
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both down and up are sent, because the activity acts on the back key only at key-up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // Running the rest of the lifecycle makes the destroy path execute after finishing.
        controller.pause().stop().destroy();
    }
}
