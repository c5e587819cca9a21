package com.symetor.ccbwalletsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.pelrofen.idcardscan.sdk.ISCardScanActivity;
import com.symetor.cloudauthentication.application.CloudAuthenticationApplication;
import com.symetor.framework.ocr.CcbOcrIntentActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import com.ralmetra.api.RALMETRA;
import org.bridato.zhx.ccb.CCBWallet;

/**
 * The wallet's ID-card OCR job, as CCBWallet runs it on the H5 SDK's events "0001" and
 * "0002": SDK start-up, key, permission check, OCR screen, scanner, result JSON to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class CCBWalletSDKOcrTest {

    private Application app;
    private Activity wallet;
    private final String[] result = new String[1];

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The SDK's application setup runs on Robolectric's application before any SDK call.
        new CloudAuthenticationApplication().onCreate(app);
        // With both permissions granted, the SDK skips the permission screen and starts the OCR
        // screen directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // One back-facing camera is registered so the scanner has a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        wallet = Robolectric.buildActivity(Activity.class).setup().get();
        // The key must not be empty, or the scan is refused with a toast.
        CCBWalletSDK.initWithKey("YOUR_OCR_KEY", true);
    }

    private final CCBWalletSDKResultListener listener = new CCBWalletSDKResultListener() {
        @Override
        public void onResult(String json) {
            result[0] = json;
        }
    };

    /** Runs the OCR screen and the scanner the SDK starts, with one camera frame, and hands the scan back. */
    private void scanOneFrame() throws Exception {
        // getNextStartedActivity consumes the intent, so each started activity can be taken only
        // once.
        Intent ocrIntent = shadowOf(wallet).getNextStartedActivity();
        assertEquals(CcbOcrIntentActivity.class.getName(), ocrIntent.getComponent().getClassName());
        CcbOcrIntentActivity ocr = Robolectric.buildActivity(CcbOcrIntentActivity.class, ocrIntent).setup().get();

        // The scanner is started for a result, which Robolectric does not deliver by itself. It is
        // handed back at the end of this method.
        Intent scanIntent = shadowOf(ocr).getNextStartedActivityForResult().intent;
        assertEquals(ISCardScanActivity.class.getName(), scanIntent.getComponent().getClassName());
        ISCardScanActivity scanner = Robolectric.buildActivity(ISCardScanActivity.class, scanIntent).setup().get();

        // one NV21 preview frame of the preview size: a mid-grey card
        Camera.Size size = scanner.camera.getParameters().getPreviewSize();
        // An NV21 frame is a full-size luma plane plus half as many chroma bytes. For example,
        // 640×480 gives 640·480·3/2 = 460 800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 0x80 in every byte gives mid luma and neutral chroma.
        Arrays.fill(frame, (byte) 0x80);
        shadowOf(scanner.camera).invokePreviewCallback(frame);
        // Waits up to 100 × 20 ms = 2 s for the scanner to finish on the frame, idling the main
        // looper between checks.
        for (int i = 0; i < 100 && !scanner.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(scanner.isFinishing());

        // Delivers the scanner's result code and data to the OCR screen, which then builds the
        // JSON and finishes.
        shadowOf(ocr).receiveResult(scanIntent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ocr.isFinishing());
    }

    @Test
    public void frontScanGivesTheCardPictureToTheWallet() throws Exception {
        // the app hands the SDK its listener (the developer check refuses); behind the check, the
        // wallet page's H5 SDK asks the app's CCBWallet for event "0001"
        new CCBWallet(wallet).handleCCBAction(() -> kotlin.Unit.INSTANCE);
        // "0001" is the front-side event. The lambda receives the JSON the job reports.
        RALMETRA.instance().listener.invokeOtherSDKWithHandle("0001", "{}", json -> result[0] = json);
        scanOneFrame();

        assertNotNull(result[0]);
        JSONObject json = new JSONObject(result[0]);
        byte[] jpeg = Base64.decode(json.getString("IdCardPicture"), Base64.DEFAULT);
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertNotNull(picture);
        // The picture stays within the same 20 KB bound that compressBitmap(…, 20) is tested
        // against.
        assertTrue(jpeg.length <= 20 * 1024);
        // the OCR licence is refused, so no text is recognised (the entity reports a missing name as "null")
        assertEquals("null", json.getString("Cst_Nm"));
        assertEquals("null", json.getString("Crdt_No"));
    }

    /**
     * The back side's dates come only from text recognition, which the refused licence stops; the
     * rest of the job is run from the scanner's result as a licensed scanner would give it.
     */
    @Test
    public void backScanResultGivesTheValidityDatesAndPicture() throws Exception {
        CCBWalletSDK.openOcrBack(wallet, "0002", listener);
        CcbOcrIntentActivity ocr = Robolectric.buildActivity(CcbOcrIntentActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        Intent scanIntent = shadowOf(ocr).getNextStartedActivityForResult().intent;
        // Side 2 is the back. The back scan passes it to the scanner.
        assertEquals(2, scanIntent.getIntExtra("EXTRA_KEY_IDCARD_SIDE", 0));

        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        // Any decodable JPEG will do. Only the picture's presence is checked.
        Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Intent scan = new Intent()
                .putExtra("com.brivono.ocrlib.validity", "2015.06.01-2035.06.01")
                .putExtra("com.brivono.ocrlib.picture", jpeg.toByteArray());
        shadowOf(ocr).receiveResult(scanIntent, Activity.RESULT_OK, scan);
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject json = new JSONObject(result[0]);
        assertEquals("2015.06.01", json.getString("Crdt_EfDt"));
        assertEquals("2035.06.01", json.getString("Crdt_ExDat"));
        byte[] picture = Base64.decode(json.getString("IdCardPicture"), Base64.DEFAULT);
        assertNotNull(BitmapFactory.decodeByteArray(picture, 0, picture.length));
    }
}
