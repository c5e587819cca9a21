/*
 * Feeds hand-built MbsResult replies to parseResult through NameResponse, a subclass whose one
 * extra field the JSON result fills. One test reads the parsed object back from a status 01 reply
 * with an empty errCode. The other passes an error reply to a listener built with false as its
 * second argument, then checks no dialog appears once the main looper has idled.
 */
package com.symetor.framework.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.symetor.common.net.httpconnection.MbsResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The standard reply of a wallet SDK transaction, read by a caller that waits for the result.
 */
@RunWith(RobolectricTestRunner.class)
public class MbsTransactionResponseTest {

    /**
     * Adds only name, so the parsed object shows whether the fields of the JSON result were copied
     * onto the response.
     */
    public static class NameResponse extends MbsTransactionResponse {
        public String name;
    }

    @Test
    public void successWithAnEmptyErrCodeGivesTheResult() throws Exception {
        MbsResult reply = new MbsResult(true);
        reply.setResponseCode(200);
        reply.setString("{\"response\":[{\"status\":\"01\",\"result\":{\"errCode\":\"\",\"name\":\"Li\"}}]}");
        NameResponse response = new NameResponse();
        NameResponse parsed = response.parseResult(reply, null, "NPP002", null);
        assertEquals("Li", parsed.name);
    }

    @Test
    public void aListenerWithoutUiShowsNoErrorDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MbsResult reply = new MbsResult(true);
        reply.setResponseCode(200);
        reply.setString("{\"response\":[{\"status\":\"02\",\"result\":{\"errCode\":\"E9\",\"errMessage\":\"failed\"}}]}");
        RunUiThreadResultListener<NameResponse> listener = new RunUiThreadResultListener<NameResponse>(activity, false) {
            @Override
            public void onResult(NameResponse result, Exception e) {
            }
        };
        new NameResponse().parseResult(reply, null, "NPP002", listener);
        // Idling lets any dialog the listener posts to the main thread be shown before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
