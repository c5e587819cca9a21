/*
 * Runs the SDK's apply flow against the server named by zhx.server.url, then tests what it stored.
 * apply asks for the SMS code, reads it back with sms, applies, and returns the dpan through
 * outcome, which every callback writes and BraceletDownLoadDebitCardImplTest.await polls. tap
 * plays one reader sequence into PBOCService.processCommandApdu through send, then recomputes the
 * cryptogram from the stored key for the ATC the card returned. Other tests call stored-card,
 * trade-log and session code directly, one through reflection.
 */
package com.symetor.hce.PBOCHCE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.symetor.card.BraceletDownLoadDebitCardImplTest;
import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.bean.CardTradeLogBean;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.HCE_LUKModel;
import com.symetor.hce.PBOCHCE.db.UserP6IdHelper;
import com.symetor.hce.PBOCHCE.manager.CardTradeLogImpl;
import com.symetor.hce.PBOCHCE.service.UpdateKeyService;
import com.symetor.hce.PBOCHCE.trade.CardException;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.Session.Session;
import com.symetor.hce.YunpayHBFactory;
import com.symetor.pboc.TestCard;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * A reader's taps on the phone: the card applied for through the SDK (TSM and key update on the
 * server stand-in) and made the default card, then Android's HCE service answers the PBOC
 * contactless sequence with the card's records and cryptograms under its keys, one ATC a tap.
 * A QR card applied for the same way and made the default shows a pay code made from its stored key.
 * Key updates and a second store of a card keep each card's data; a trade-log page keeps its paging keys.
 */
@RunWith(RobolectricTestRunner.class)
public class PBOCServiceTest {

    private static final String PHONE = "13800138000";
    /**
     * Data sent with the command whose reply tap keeps as ac; the same hex also sits inside the
     * GPO command, and the expected cryptogram is a MAC over this data plus AIP and ATC.
     */
    private static final String CDOL1_DATA = "000000001250" + "000000000000" + "0156" + "0000000000" + "0156" + "261213" + "00" + "11223344";

    /**
     * Result slot for the helpers: null before each request, then "sms", a dpan, "updated" or
     * "failure ...".
     */
    private final String[] outcome = new String[1];

    @Test
    public void aReadersTapsGetTheCardsRecordsAndCryptogramsAtSuccessiveAtcs() throws Exception {
        PBOCService service = Robolectric.setupService(PBOCService.class);
        // The card is made the default before any tap, as the HCE service is tapped only after
        // that.
        String dpan = apply("HCE");
        assertTrue(YunpayHBFactory.getInstance().setDefaultPayCard(dpan));

        String first = tap(service, dpan);
        String second = tap(service, dpan);
        // ATCs are hex, so they are parsed base 16; two taps in a row must give consecutive
        // counters, e.g. 0011 then 0012.
        assertEquals(Integer.parseInt(first, 16) + 1, Integer.parseInt(second, 16));
    }

    @Test
    public void theQrPayCodeOfAStoredQrCardCarriesTheSerialOfItsKey() throws Exception {
        Robolectric.setupService(PBOCService.class);
        YunpayHBFactory.getInstance().setDefaultPayCard(apply("QR"));
        // The default card read back must be the first QR card in the list, so the dpan used below
        // is the stored QR card's.
        String dpan = YunpayHBFactory.getInstance().getDefaultPayCard().getDpan();
        assertEquals(dpan, YunpayHBFactory.getInstance().getQRCardList().get(0).getDpan());
        String serial = YunpayHBFactory.getInstance().generateSerialNo(dpan);
        // Serial is 33 followed by 16 digits, 18 characters in all.
        assertTrue(serial, serial.matches("33\\d{16}"));
        Bitmap[] code = new Bitmap[1];
        // The test reads code[0] right after this call, so the bitmap has to be delivered before
        // generateQRBitmap returns.
        YunpayHBFactory.getInstance().generateQRBitmap(dpan, new CallbackAggregation.generateQRBitmapCallBack() {
            public void onSuccess(Bitmap bitmap) { code[0] = bitmap; }
            public void onFailure(String msg) { fail(msg); }
        });
        int side = code[0].getWidth();
        // Copies the square bitmap's ARGB pixels into an int array, the form RGBLuminanceSource
        // reads.
        int[] pixels = new int[side * side];
        code[0].getPixels(pixels, 0, side, 0, 0, side, side);
        for (int i = 0; i < pixels.length; i++) if (pixels[i] == 0) pixels[i] = 0xFFFFFFFF; // transparent reads as white
        Result read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(side, side, pixels))));
        assertEquals(serial, read.getText());
        // Each code shown spends one use of the key, so the next code differs.
        assertNotEquals(serial, YunpayHBFactory.getInstance().generateSerialNo(dpan));
    }

    @Test
    public void aKeyUpdateForOneCardLeavesTheKeysOfAnother() throws Exception {
        PBOCService service = Robolectric.setupService(PBOCService.class);
        String first = apply("HCE");
        // The first card gets a key update by its dpan; the second, applied for afterwards, gets
        // one through updateKeyNew with its dpan as the HCE list.
        update(cb -> YunpayHBFactory.getInstance().updateKey(first, cb));
        ShouldUpdateDapnBean bean = new ShouldUpdateDapnBean();
        bean.setHCEList(apply("HCE"));
        update(cb -> YunpayHBFactory.getInstance().updateKeyNew(bean, cb));
        // tap recomputes the cryptogram from the first card's stored key, so it fails if the later
        // apply or update replaced that card's keys.
        assertTrue(YunpayHBFactory.getInstance().setDefaultPayCard(first));
        tap(service, first);
    }

    @Test
    public void aCardStoredAgainWithoutItsUserKeepsTheCardItHad() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String pan = "6217000010009999";
        // Personal data as concatenated TLV objects; the values of tags 57 and 5A both carry pan,
        // the number isHCE_CARDExist looks up below.
        String tlv = TestCard.tlv("57", pan + "D30122011234567F") + TestCard.tlv("5F20", "484345")
                + TestCard.tlv("5F24", "301231") + TestCard.tlv("5A", pan) + TestCard.tlv("8E", "0000000000000000420300")
                + TestCard.tlv("5F34", "01") + TestCard.tlv("5F28", "0156") + TestCard.tlv("9F51", "0156")
                + TestCard.tlv("9F52", "C0") + TestCard.tlv("9F6C", "0000") + TestCard.tlv("9F68", "00000000")
                + TestCard.tlv("9F5D", "000000000000") + TestCard.tlv("4F", TestCard.AID) + TestCard.tlv("82", "7C00")
                + TestCard.tlv("50", "50424F43") + TestCard.tlv("9F10", "07010103A00000")
                + TestCard.tlv("9F38", "9F66049F0206") + TestCard.tlv("9F6B", "000000050000") + TestCard.tlv("DFCC", "1234");
        // Key data as fields joined by #, with TestCard.KEY as the second field.
        String keys = "0001#" + TestCard.KEY + "#01#30123123";
        UserP6IdHelper.getInstance().setUserP6Id("P6-0001");
        assertTrue(HCECardModel.parsePersonalDataToDB(context, tlv, keys, pan, "02", "1", "HCE", "310210000"));
        // The store took the user; stored again without one, nothing is stored and the card stays.
        assertFalse(HCECardModel.parsePersonalDataToDB(context, tlv, keys, pan, "02", "1", "HCE", "310210000"));
        assertTrue(HCECardModel.isHCE_CARDExist(context, pan));
    }

    @Test
    public void aTradeLogPageKeepsItsEndKeyBesideTheTotalPageCount() throws Exception {
        // Its bean and callback fields are set directly so processMap can run on a reply without
        // any request.
        CardTradeLogImpl log = CardTradeLogImpl.getInstance(true);
        log.cardTradeLogBean = new CardTradeLogBean();
        log.queryTradeLogInfo = new CallbackAggregation.QueryTradeLogInfo() {
            public void onSuccess(CardTradeLogBean bean) { outcome[0] = bean.getInm_page_end_key(); }
            public void onFailure(String msg) { outcome[0] = "failure " + msg; }
        };
        HashMap<String, ArrayList<String>> reply = new HashMap<>();
        // A reply in the form processMap takes: each field name maps to a list of values, one each
        // here.
        String[][] fields = {{"RESP_CODE", "00"}, {"OPM_ITI_ID", "1"}, {"OPM_PAGE_STA_KEY", "T0001"},
                {"OPM_PAGE_END_KEY", "T0010"}, {"TOTAL_PAGE", "3"}, {"OPM_PAGE_NO_DATA", "0"}, {"GROUP_COUNT", "1"},
                {"GROUP", "20261201|12.50"}};
        for (String[] field : fields) reply.put(field[0], new ArrayList<>(Arrays.asList(field[1])));
        // processMap is private, so reflection calls it with the hand-built reply.
        Method processMap = CardTradeLogImpl.class.getDeclaredMethod("processMap", HashMap.class);
        processMap.setAccessible(true);
        processMap.invoke(log, reply);
        // The end key T0010 must come through, not the start key T0001 or the page count 3.
        assertEquals("T0010", outcome[0]);
    }

    @Test
    public void aKeyUpdateCheckWithNoDefaultCardLetsTheDeviceSleep() {
        YunpayHBApp.mInstance = null; // a fresh SDK state: no card made the default yet
        Robolectric.setupService(PBOCService.class);
        // startCommand(0, 1) runs one key update check on the service.
        Robolectric.buildService(UpdateKeyService.class).create().startCommand(0, 1);
        // The latest wake lock must already be released when no card is the default.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aSecuredCommandThatCannotBeUnwrappedIsRefused() {
        Session session = new Session();
        // Externally authenticated with encryption on, so unwrap expects enciphered data followed
        // by a MAC.
        session.sSecureLevel = (short) (session.EXTERNAL_DONE | session.ENC);
        // Lc counts 8 enciphered bytes and an 8-byte MAC, but the MAC did not arrive.
        byte[] apdu = HandleData.HexString2Bytes("84E2000010" + "0011223344556677");
        try {
            session.unwrap(apdu, (short) 0, (short) apdu.length);
            fail("unwrapped");
        } catch (CardException e) {
            assertEquals(CardException.SW_SECURITY_STATUS_NOT_SATISFIED, e.errorCode);
        }
    }

    /** Runs a key update and waits for its success. */
    private void update(Consumer<CallbackAggregation.UpdateKeyCallback> request) throws Exception {
        // Reset so a result left by an earlier call cannot end the wait at once.
        outcome[0] = null;
        request.accept(new CallbackAggregation.UpdateKeyCallback() {
            public void onSuccess() { outcome[0] = "updated"; }
            public void onFailure(int code, String msg) { outcome[0] = "failure " + msg; }
            // Progress is ignored; only success or failure ends the wait.
            public void onUpdating() { }
        });
        BraceletDownLoadDebitCardImplTest.await(() -> outcome[0] != null);
        assertEquals("updated", outcome[0]);
    }

    /** Applies for a card of the kind (HCE, QR) as the SDK's host does; returns its dpan. */
    private String apply(String kind) throws Exception {
        outcome[0] = null;
        // The SDK's host hands over its user before an apply, as the card store keeps each card's user.
        UserP6IdHelper.getInstance().setUserP6Id("P6-0001");
        // Card number without spaces; kind picks whether an HCE or a QR card is applied for.
        YunpayHBFactory.getInstance().getDebitSMSVerifyCode("6217000010001234569", PHONE, kind,
                new CallbackAggregation.SMSVerifyCallBack() {
                    public void onSuccess() { outcome[0] = "sms"; }
                    public void onFailure(int code, String msg) { outcome[0] = "failure " + msg; }
                });
        BraceletDownLoadDebitCardImplTest.await(() -> outcome[0] != null);
        assertEquals("sms", outcome[0]);
        // The code is read only after the SMS request succeeded, so it is the one sent for this
        // apply.
        YunpayHBFactory.getInstance().applyDebitCard(sms(),
                new CallbackAggregation.ApplyCardCallBack() {
                    public void onSuccess(HCECardModel card) { outcome[0] = card.CARDNO_5A; }
                    public void onFailure(int code, String msg) { outcome[0] = "failure " + msg; }
                    public void onProgress(Integer progress) { }
                });
        // Any value other than "sms" ends the wait: a dpan on success, or a failure text that the
        // pattern check below rejects, showing that text as its message.
        BraceletDownLoadDebitCardImplTest.await(() -> !"sms".equals(outcome[0]));
        String dpan = outcome[0];
        // A dpan is 621700 followed by 13 digits, 19 in all.
        assertTrue(dpan, dpan.matches("621700\\d{13}"));
        return dpan;
    }

    /** One reader's sequence; returns the ATC the card answered with. */
    private String tap(PBOCService service, String dpan) throws Exception {
        // Each step asserts before the next command is sent, so a tap fails at the first command
        // the service answers wrongly.
        String ppse = send(service, "00A404000E325041592E5359532E444446303100");
        assertTrue(ppse, ppse.contains("4F08" + "A000000333010101") && ppse.endsWith("9000"));
        assertTrue(send(service, "00A4040008A00000033301010100").endsWith("9000"));
        String gpo = send(service, "80A80000238321" + "24800000" + "000000001250" + "000000000000" + "0156"
                + "0000000000" + "0156" + "261213" + "00" + "11223344" + "00");
        // The two record reads below must succeed and the third must return 6A83, so the card
        // holds exactly two records there.
        assertTrue(gpo, gpo.startsWith("77") && gpo.contains("9404" + "08010200") && gpo.endsWith("9000"));
        String record1 = send(service, "00B2010C00");
        assertTrue(record1, record1.startsWith("70") && record1.contains("57") && record1.contains(dpan + "D"));
        String record2 = send(service, "00B2020C00");
        assertTrue(record2, record2.contains("5A0A" + dpan + "F") && record2.contains("5F2403"));
        assertEquals("6A83", send(service, "00B2030C00"));
        String ac = send(service, "80AE80001D" + CDOL1_DATA + "00");
        // Values are cut right after their tag and length: 9F3602 is 6 hex characters, followed by
        // 2 bytes (4 characters) of ATC, so indexOf+6 to +10; after 9F2608 the cryptogram is 8
        // bytes, 16 characters, so +6 to +22.
        String atc = ac.substring(ac.indexOf("9F3602") + 6, ac.indexOf("9F3602") + 10);
        String cryptogram = ac.substring(ac.indexOf("9F2608") + 6, ac.indexOf("9F2608") + 22);
        // Looks up the key stored for this dpan at exactly this ATC, so each tap checks against a
        // different stored key.
        byte[] key = HCE_LUKModel.getLUKByCardNoAndATC(service, dpan, atc, false, "HCE").LUK;
        String aip = HandleData.bytesToHexString1(HCECardModel.getHCECardByCardNo(service, dpan).AIP_82);
        // Expected cryptogram is TestCard.retailMac under that key over CDOL1_DATA, then the
        // card's AIP, then the ATC, in that order.
        assertEquals(TestCard.retailMac(HandleData.bytesToHexString1(key), CDOL1_DATA + aip + atc), cryptogram);
        assertTrue(ac, ac.contains("9F270180") && ac.endsWith("9000"));
        return atc;
    }

    /** The code the TSM sent to the phone, as the phone receives it. */
    private static String sms() throws Exception {
        InputStream in = new URL(System.getProperty("zhx.server.url") + "standin/sms?mobile=" + PHONE).openStream();
        // The whole response body, decoded as UTF-8, is the code.
        String code = new String(in.readAllBytes(), "UTF-8");
        in.close();
        return code;
    }

    private static String send(PBOCService service, String apdu) {
        // Hex command to bytes, null for the extras, reply back to hex, so the assertions compare
        // strings.
        return HandleData.bytesToHexString1(service.processCommandApdu(HandleData.HexString2Bytes(apdu), null));
    }
}
