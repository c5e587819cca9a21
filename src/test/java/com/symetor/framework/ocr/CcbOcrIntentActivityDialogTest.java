/*
 * Runs the front-scan path up to the scanner's result, passing a non-OK code with no data. It
 * checks three things: CcbOcrIntentActivity finishes, a dialog appears only when the launching
 * page is CcbNotOpenedActivity, and the listener never receives a result. setUp grants both
 * permissions and sets a key, so openOcrFront passes its entry checks and reaches the OCR screen.
 */
package com.symetor.framework.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.symetor.ccbwalletsdk.CCBWalletSDK;
import com.symetor.ccbwalletsdk.CCBWalletSDKResultListener;
import com.symetor.cloudauthentication.R;
import com.symetor.cloudauthentication.application.CloudAuthenticationApplication;
import com.symetor.framework.ui.widget.CcbNotOpenedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The OCR path's dialogs: a scan that ends without a card (the scanner's "camera not available"
 * result) reports the failure through the framework's consult-code dialog on the framework page
 * on top; the wallet page itself is not a framework page and gets none.
 */
@RunWith(RobolectricTestRunner.class)
public class CcbOcrIntentActivityDialogTest {

    /**
     * RESULT_FIRST_USER + 1, which is 2, is passed as the scanner's result code for a scan that
     * ended without a card.
     */
    private static final int CAMERA_NOT_AVAILABLE = Activity.RESULT_FIRST_USER + 1;
    /**
     * Set only by the listener, so it stays null as long as no scan result is delivered.
     */
    private String result;

    @Before
    public void setUp() {
        new CloudAuthenticationApplication().onCreate(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CCBWalletSDK.initWithKey("YOUR_OCR_KEY", true);
    }

    /** Opens the front scan from the page, as the wallet does, and ends the scan without a card. */
    private CcbOcrIntentActivity failedScanFrom(Activity page) {
        CCBWalletSDK.openOcrFront(page, "0001", new CCBWalletSDKResultListener() {
            @Override
            public void onResult(String json) {
                result = json;
            }
        });
        Intent ocrIntent = shadowOf(page).getNextStartedActivity();
        CcbOcrIntentActivity ocr = Robolectric.buildActivity(CcbOcrIntentActivity.class, ocrIntent).setup().get();
        Intent scanIntent = shadowOf(ocr).getNextStartedActivityForResult().intent;
        // The null data intent means there is no card data for the OCR screen to read, only the
        // result code.
        shadowOf(ocr).receiveResult(scanIntent, CAMERA_NOT_AVAILABLE, null);
        // Idling the main looper runs the posted work, such as finishing and showing the dialog,
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return ocr;
    }

    @Test
    public void failedScanShowsTheConsultDialogOnlyOnAFrameworkPage() {
        Activity wallet = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(failedScanFrom(wallet).isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // Robolectric records the started intent but does not launch it, so the page is built by
        // hand from the intent taken off the wallet.
        CcbNotOpenedActivity.start(wallet);
        CcbNotOpenedActivity page = Robolectric.buildActivity(CcbNotOpenedActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        assertTrue(failedScanFrom(page).isFinishing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("身份证扫描失败", ((TextView) dialog.findViewById(R.id.tv_dlg_content)).getText().toString());
        TextView ok = dialog.findViewById(R.id.dlg_right_tv);
        assertEquals("确定", ok.getText().toString());
        // Clicking the confirm button must dismiss the dialog.
        ok.performClick();
        assertFalse(dialog.isShowing());
        // The listener stayed silent through both failed scans.
        assertNull(result);
    }
}
