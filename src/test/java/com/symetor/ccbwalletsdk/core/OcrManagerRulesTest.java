/*
 * Checks the helpers and entry checks the OCR job depends on: ImageUtils.splitValidity and
 * ImageUtils.compressBitmap are called directly, and the entry checks in CCBWalletSDK.openOcrFront
 * and openOcrBack are driven on one plain activity. The entry test is one ordered sequence. Each
 * step changes shared state (granted permissions, the configured key) that the next assertion
 * relies on, so reordering its steps changes which check refuses the scan.
 */
package com.symetor.ccbwalletsdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.symetor.ccbwalletsdk.CCBWalletSDK;
import com.symetor.ccbwalletsdk.CCBWalletSDKResultListener;
import com.symetor.ccbwalletsdk.RequestPermissionAct;
import com.symetor.cloudauthentication.application.CloudAuthenticationApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/** The rules the OCR job rests on: the validity split, the picture size limit, the entry checks. */
@RunWith(RobolectricTestRunner.class)
public class OcrManagerRulesTest {

    /**
     * A listener that drops every result, since the entry test only inspects started activities
     * and toasts.
     */
    private final CCBWalletSDKResultListener ignored = new CCBWalletSDKResultListener() {
        @Override
        public void onResult(String result) {
        }
    };

    @Test
    public void validityIsSplitIntoStartAndEnd() {
        // The string is cut at the '-' into a start and an end, and the end part is kept as text
        // even when it is not a date, as the second case shows.
        assertArrayEquals(new String[]{"2015.06.01", "2035.06.01"}, ImageUtils.splitValidity("2015.06.01-2035.06.01"));
        assertArrayEquals(new String[]{"2015.06.01", "长期"}, ImageUtils.splitValidity("2015.06.01-长期"));
        // Empty input and the literal "NULL" both give null rather than an array.
        assertNull(ImageUtils.splitValidity(""));
        assertNull(ImageUtils.splitValidity("NULL"));
    }

    @Test
    public void pictureIsCompressedUnderTheLimit() {
        // Random colours make the JPEG hard to compress, and the fixed seed 7 keeps the pixels the
        // same on every run.
        Bitmap noise = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 600; x++) {
                noise.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        // Integer division floors to whole KiB, so any output under 21 KiB (up to 21503 bytes)
        // passes as 20.
        assertTrue(ImageUtils.compressBitmap(noise, 20).length / 1024 <= 20);
    }

    @Test
    public void scanStartsOnlyWithPermissionsKeyAndItsEvent() {
        new CloudAuthenticationApplication().onCreate(RuntimeEnvironment.getApplication());
        Activity wallet = Robolectric.buildActivity(Activity.class).setup().get();

        // without camera and storage permission the SDK asks for them first
        CCBWalletSDK.initWithKey("YOUR_OCR_KEY", true);
        // No permission has been granted yet, so the SDK starts RequestPermissionAct instead of
        // the OCR screen, with both permissions in the bundle_permission extra.
        CCBWalletSDK.openOcrFront(wallet, "0001", ignored);
        Intent ask = shadowOf(wallet).getNextStartedActivity();
        assertEquals(RequestPermissionAct.class.getName(), ask.getComponent().getClassName());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                ask.getStringArrayExtra("bundle_permission"));

        // Permissions are granted before the next calls, so the refusals that follow come from the
        // event ID and key checks and not from the permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the back scan answers to "0002" only
        CCBWalletSDK.openOcrBack(wallet, "0001", ignored);
        assertNull(shadowOf(wallet).getNextStartedActivity());
        assertEquals("eventID错误:0001", ShadowToast.getTextOfLatestToast());

        // no key, no scan
        CCBWalletSDK.initWithKey("", true);
        // After re-initialising with an empty key, the front scan starts no activity even with the
        // right event "0001".
        CCBWalletSDK.openOcrFront(wallet, "0001", ignored);
        assertNull(shadowOf(wallet).getNextStartedActivity());
        assertEquals("OCR的Key值不能为空", ShadowToast.getTextOfLatestToast());
    }
}
