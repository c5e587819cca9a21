/*
 * Drives IP1003Processor end to end under Robolectric. A Handler on the main looper copies each
 * reply into a one-slot array. send() starts the request, blocks in await until that slot fills,
 * checks for the OK status and returns the reply body. The first test sends a TSM package both
 * with and without IP1003Processor.encode and parses each reply with ParseIP1003. Two further
 * tests check that CCBSystem percent-encodes GET parameters and that DBUtil reads back a parameter
 * inserted by a statement that names its columns.
 */
package com.symetor.request.processor;

import static com.symetor.card.BraceletDownLoadDebitCardImplTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.symetor.mobile.platform.PlatformManager;
import com.symetor.mobile.platform.db.DBUtil;
import com.symetor.mobile.platform.system.CCBSystem;
import com.symetor.platform.InitData;
import com.symetor.request.TSMRequest;

import common.PackageBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The full-message transaction IP1003: a TSM package enciphered under the POS package key and signed,
 * sent through the platform's TSM channel, and the TSM package read back out of the bank's envelope.
 */
@RunWith(RobolectricTestRunner.class)
public class IP1003ProcessorTest {

    private Activity activity;
    /**
     * A one-element array gives the anonymous Handler and send() a shared mutable slot: the
     * Handler writes it and send() polls it.
     */
    private final Message[] reply = new Message[1];
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The message is copied because the Looper recycles the original once handleMessage
            // returns, which would clear its what and obj before the test reads them.
            reply[0] = Message.obtain(msg);
        }
    };

    @Before
    public void setUp() {
        // These statics outlive a single test in the same JVM, so they are cleared to make each
        // test start from an uninitialised platform.
        InitData.isInit = false;
        PlatformManager.mManager = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String send(String posPkg) throws Exception {
        // The slot is cleared first so that await cannot return on the previous reply; the second
        // send in the first test relies on this.
        reply[0] = null;
        IP1003Processor.doHttpRequst(activity, TSMRequest.getRequest_sn(), "POS00001", posPkg, handler);
        await(() -> reply[0] != null);
        // Even the package the TSM cannot read comes back with OK, so a failure shows only in the
        // parsed content, never in the transport status.
        assertEquals(IP1003Processor.OK, reply[0].what);
        return (String) reply[0].obj;
    }

    @Test
    public void tsmPackageTravelsEncipheredAndItsReplyIsReadFromTheEnvelope() throws Exception {
        // nanoTime gives each run a distinct SEID.
        String seid = "SE" + System.nanoTime();
        LinkedHashMap<String, String> tsm = TSMRequest.TSMP_Header_Map("113", seid, "13800138000", "0", "ICMP12", "0");
        LinkedHashMap<String, String> request = new LinkedHashMap<String, String>();
        request.put("SEID", seid);
        tsm.put("request", PackageBuilder.build("", request));
        // The tsm package is Base64-encoded from its UTF-8 bytes with NO_WRAP, so the payload
        // carries no line breaks.
        String pkg = Base64.encodeToString(PackageBuilder.build("tsm", tsm).getBytes("UTF-8"), Base64.NO_WRAP);

        // encode enciphers the package under the POS key before it is sent. ParseIP1003 then takes
        // the TSM reply out of the bank's envelope into a map.
        HashMap<String, String> answer = IP1003Processor.ParseIP1003(activity, send(IP1003Processor.encode(pkg)));
        assertEquals("0000", answer.get("statusCode"));
        assertEquals("1012", answer.get("transCode"));
        assertEquals("0", answer.get("appCount"));

        // Not enciphered under the POS key: the TSM can't read it, and nothing is read from the reply.
        assertNull(IP1003Processor.ParseIP1003(activity, send(pkg)));
    }

    @Test
    public void aGetRequestCarriesEachValueWholeInTheRequestsCharset() {
        CCBSystem system = new CCBSystem(activity);
        system.getHttpClient("UTF-8");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("NOTE", "1+1=2 & 中文");
        // Each value is encoded whole: '+' becomes %2B, '=' becomes %3D, a space becomes '+', '&'
        // becomes %26, and each of the two CJK characters becomes its three UTF-8 bytes, giving
        // six escapes in all.
        assertEquals("tsm?NOTE=1%2B1%3D2+%26+%E4%B8%AD%E6%96%87", system.getParamsUrl("tsm?", params));
    }

    @Test
    public void aParameterInsertedWithItsColumnsNamedIsReadBackWhole() {
        DBUtil db = new DBUtil(activity, Collections.singletonList(
                "insert into SYS_PARAS (PARA_CODE,PARA_VALUE,PARA_DESC,CHANNEL_TYPE) values('NOTE','a,b (c)','d','3');"));
        // The insert statements run during initSystemDB, so the value can only be read after this
        // returns true.
        assertTrue(db.initSystemDB());
        assertEquals("a,b (c)", db.iniSys_paras().get("NOTE"));
    }
}
