/*
 * Drives the bracelet debit-card download end to end under Robolectric against the server named by
 * the zhx.server.url system property. Each test seeds card data with SDTSP.insert, then apply runs
 * the SMS-code request and the apply through impl. Results come back two ways: Handler messages
 * collected in replies, and the DebitApplyCallback writing outcome[0] and progress. await spins
 * the main looper until a condition holds, so replies posted to the main thread are delivered
 * while worker threads finish. seStatus reads the TSM's record of a secure element to check what a
 * download left behind.
 */
package com.symetor.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.symetor.bean.BlueDevice;
import com.symetor.mobile.platform.PlatformManager;
import com.symetor.pboc.PbocFactory;
import com.symetor.pboc.SDTSP;
import com.symetor.pboc.TestBracelet;
import com.symetor.pboc.TestCard;
import com.symetor.platform.InitData;

import cardutil.CallbackHolder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The debit card download onto a bracelet, as its caller drives it: the card checked and an SMS code
 * sent by the TSM, then the apply with that code, and the TSM's personalisation scripts run through the
 * PBOC device layer on the card in the bracelet's secure element, batch by batch, until the TSM records
 * the card on that SE.
 */
@RunWith(RobolectricTestRunner.class)
public class BraceletDownLoadDebitCardImplTest {

    /**
     * Card number with spaces; apply passes it as is to verifyIDAndGetSMS but strips the spaces
     * before verifyInfoAndappApply.
     */
    static final String FPAN = "6217 0000 1000 1234 569";
    /**
     * Phone the SMS code is requested for and read back by sms(); the log test checks it never
     * shows up in a log line.
     */
    static final String PHONE = "13800138000";
    /**
     * Given to getCardInfo in setUp and to each TestBracelet, so the impl and the bracelet are set
     * up with the same key.
     */
    static final String CHANNEL_KEY = "00112233445566778899AABBCCDDEEFF";

    private Activity activity;
    private BraceletDownLoadDebitCardImpl impl;
    /**
     * Copies of every message net receives, in arrival order; tests read index 0, so it is cleared
     * before any later request whose reply is read.
     */
    private final List<Message> replies = new ArrayList<Message>();
    private final List<Integer> progress = new ArrayList<Integer>();
    /**
     * One-element array so the anonymous callback can write to it; null means no result yet, which
     * await polls for, otherwise "success <dpan>" or "failure <code> <msg>".
     */
    private final String[] outcome = new String[1];

    private final CallbackHolder.DebitApplyCallback callback = new CallbackHolder.DebitApplyCallback() {
        @Override
        public void onSuccess(String dpan) {
            outcome[0] = "success " + dpan;
        }

        @Override
        public void onFailure(int code, String msg) {
            outcome[0] = "failure " + code + " " + msg;
        }

        @Override
        public void onProgress(int value) {
            // Each value is appended; the progress test waits for this list to become non-empty.
            progress.add(value);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Resets the static singleton, the factory's cache, the init flag and the platform manager
        // so state an earlier test left in these statics does not carry over.
        BraceletDownLoadDebitCardImpl.instance = null;
        PbocFactory.pbocBsps.clear();
        InitData.isInit = false;
        PlatformManager.mManager = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        impl = BraceletDownLoadDebitCardImpl.newInstance(activity);
        // Gives the impl a BlueDevice and CHANNEL_KEY before any test calls the apply methods.
        impl.getCardInfo(activity, new BlueDevice(), CHANNEL_KEY, "");
    }

    /**
     * Bound to the main looper, so its messages arrive only while await idles that looper;
     * Message.obtain(msg) keeps a copy because the looper recycles the original after
     * handleMessage returns.
     */
    private final Handler net = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(Message.obtain(msg));
        }
    };

    /** Card check and SMS code (both TSM replies end in the one for the code), then the apply. */
    private void apply(String seid) throws Exception {
        apply(seid, new TestBracelet(CHANNEL_KEY));
    }

    private void apply(String seid, TestBracelet bracelet) throws Exception {
        impl.verifyIDAndGetSMS(activity, "0", FPAN, PHONE, "1", "1700000000000", net, 7);
        await(() -> !replies.isEmpty());
        assertEquals(7, replies.get(0).what);
        assertTrue((String) replies.get(0).obj, ((String) replies.get(0).obj).contains("<statusCode>0000</statusCode>"));
        // sms() is read only after the SMS reply has arrived, so the apply gets the code the
        // server actually sent for this request.
        impl.verifyInfoAndappApply(FPAN.replace(" ", ""), sms(), seid, "", PHONE, "3B00",
                bracelet, activity, callback);
        // The apply reports only through callback, so the wait ends at onSuccess or onFailure.
        await(() -> outcome[0] != null);
    }

    @Test
    public void debitCardIsPersonalisedOnTheBraceletAndRecordedOnItsSecureElement() throws Exception {
        SDTSP.insert(TestCard.personalisation(true), TestCard.KEY);
        // A seid built from nanoTime is new on each call, so the TSM record read back belongs to
        // this download alone.
        String seid = "SE" + System.nanoTime();

        apply(seid);

        assertTrue(outcome[0], outcome[0].startsWith("success 621700"));
        // The dpan is what follows "success "; it must be 19 characters and start 621700, like
        // FPAN.
        String dpan = outcome[0].substring("success ".length());
        assertEquals(19, dpan.length());
        // The TSM's second batch wrote the electronic cash parameters into the card.
        assertEquals("9F7706000000100000" + "9000", impl.pboc.RunScript("80CA9F7700"));
        assertEquals("9F7906000000000000" + "9000", impl.pboc.RunScript("80CA9F7900"));

        String se = seStatus(seid);
        // The record must pair TestCard.AID with the dpan from the callback and appState 3,
        // adjacent and in that order in the XML.
        assertTrue(se, se.contains("<appAid>" + TestCard.AID + "</appAid><dpan>" + dpan + "</dpan><appState>3</appState>"));
    }

    @Test
    public void aFailedScriptEndsTheDownloadAndTheSecureElementStaysEmpty() throws Exception {
        // The bracelet's secure element holds no payment application, so SELECT fails.
        SDTSP.insert(TestCard.tlv("84", "A000000333010102"), TestCard.KEY);
        String seid = "SE" + System.nanoTime();

        apply(seid);

        // A failed script reports code 1 with the TSM's XML reply as the message, carrying status
        // E1022 here.
        assertTrue(outcome[0], outcome[0].startsWith("failure 1 "));
        assertTrue(outcome[0], outcome[0].contains("<statusCode>E1022</statusCode>"));
        String se = seStatus(seid);
        // appCount 0 shows the failed download left no application recorded for that seid.
        assertTrue(se, se.contains("<appCount>0</appCount>"));
    }

    @Test
    public void aWrongSmsCodeIsRefusedBeforeAnythingReachesTheCard() throws Exception {
        SDTSP.insert(TestCard.personalisation(true), TestCard.KEY);
        impl.verifyIDAndGetSMS(activity, "0", FPAN, PHONE, "1", "1700000000000", net, 7);
        await(() -> !replies.isEmpty());
        // Picks a code sure to differ from the real one: 1111 when the real code is 0000,
        // otherwise 0000.
        String wrong = sms().equals("0000") ? "1111" : "0000";
        impl.verifyInfoAndappApply(FPAN.replace(" ", ""), wrong, "SE" + System.nanoTime(), "", PHONE, "3B00",
                new TestBracelet(CHANNEL_KEY), activity, callback);
        await(() -> outcome[0] != null);
        assertTrue(outcome[0], outcome[0].startsWith("failure 1 ") && outcome[0].contains("E1003"));
        // Read straight from a new SDTSP, the value differs from the one the successful download
        // leaves in the first test, so no script reached the card.
        assertEquals("9F7906000000010000" + "9000", new SDTSP().sendApdu("80CA9F7900"));
    }

    @Test
    public void theCardAndPhoneNumbersStayOutOfTheDeviceLog() throws Exception {
        SDTSP.insert(TestCard.personalisation(true), TestCard.KEY);

        apply("SE" + System.nanoTime());

        assertTrue(outcome[0], outcome[0].startsWith("success "));
        String dpan = outcome[0].substring("success ".length());
        // ShadowLog holds every Log call made in the test; no message may contain the phone number
        // or the returned dpan.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(PHONE) || item.msg.contains(dpan));
        }
    }

    @Test
    public void noScriptThreadIsLeftWaitingOnceTheDownloadEnds() throws Exception {
        SDTSP.insert(TestCard.personalisation(true), TestCard.KEY);

        apply("SE" + System.nanoTime());

        assertTrue(outcome[0], outcome[0].startsWith("success "));
        // Polls until no live thread has a frame in a nested or anonymous class of the impl (class
        // names with $), so a worker still blocked after the callback fails the test by timeout.
        await(() -> {
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    if (frame.getClassName().startsWith(BraceletDownLoadDebitCardImpl.class.getName() + "$")) {
                        return false;
                    }
                }
            }
            return true;
        });
    }

    @Test
    public void aDownloadAfterAFailedOneIsRecordedOnTheSecureElement() throws Exception {
        SDTSP.insert(TestCard.tlv("84", "A000000333010102"), TestCard.KEY);
        apply("SE" + System.nanoTime());
        assertTrue(outcome[0], outcome[0].startsWith("failure 1 "));

        SDTSP.insert(TestCard.personalisation(true), TestCard.KEY);
        String seid = "SE" + System.nanoTime();
        // The second run needs a clean result slot and reply list, because apply's waits read them
        // from the start.
        outcome[0] = null;
        replies.clear();
        apply(seid);

        assertTrue(outcome[0], outcome[0].startsWith("success "));
        String se = seStatus(seid);
        assertTrue(se, se.contains("<appState>3</appState>"));
    }

    @Test
    public void aSecondApplyWhileTheFirstStillRunsReportsItsProgress() throws Exception {
        // testprogress1 is started twice on the same impl; progress is cleared after the second
        // start, so only values reported after it end the wait.
        impl.testprogress1(callback);
        await(() -> !progress.isEmpty());

        impl.testprogress1(callback);
        progress.clear();
        await(() -> !progress.isEmpty());
        impl.updateState = false;
    }

    @Test
    public void aSecondApplyRunsItsScriptsThroughTheBraceletItWasGiven() throws Exception {
        SDTSP.insert(TestCard.personalisation(true), TestCard.KEY);
        apply("SE" + System.nanoTime());
        assertTrue(outcome[0], outcome[0].startsWith("success "));

        final int[] sent = new int[1];
        // Counts each APDU sent through this bracelet, then forwards it to the normal TestBracelet
        // handling.
        TestBracelet reconnected = new TestBracelet(CHANNEL_KEY) {
            @Override
            public void sendApdu(android.content.Context cxt, byte[] apdu, int apduLen, boolean bUseKey, OnSafeCallback<ApduResult> cb) {
                sent[0]++;
                super.sendApdu(cxt, apdu, apduLen, bUseKey, cb);
            }
        };
        // Fresh personalisation data so the second download starts from a card like the first.
        SDTSP.insert(TestCard.personalisation(true), TestCard.KEY);
        outcome[0] = null;
        replies.clear();
        apply("SE" + System.nanoTime(), reconnected);

        assertTrue(outcome[0], outcome[0].startsWith("success "));
        // A count above zero shows the second apply sent its scripts through the bracelet passed
        // to it, not the one from the first apply.
        assertTrue(sent[0] > 0);
    }

    /** The TSM's record of the secure element, as the status query replies it. */
    private String seStatus(String seid) throws Exception {
        replies.clear();
        // what=8 tags the status reply; replies was cleared first so index 0 is this reply and not
        // one left by apply.
        impl.querySEStatusNew(seid, activity, net, 8);
        await(() -> !replies.isEmpty());
        return (String) replies.get(0).obj;
    }

    /** The code the TSM sent to the phone, as the phone receives it. */
    static String sms() throws Exception {
        // The URL is built by appending to the property, so its value has to end in a separator.
        InputStream in = new URL(System.getProperty("zhx.server.url") + "standin/sms?mobile=" + PHONE).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies the body byte by byte until end of stream; the whole body, decoded as UTF-8, is
        // the code.
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * Shared with PBOCServiceTest; the condition is checked before each pause, so one already true
     * returns at once without idling.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        // Fails with "timed out" once 30000 ms (30 seconds) have passed without the condition
        // holding.
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs messages posted to the main looper, such as those for net; the 20 ms
            // sleep lets worker threads progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
