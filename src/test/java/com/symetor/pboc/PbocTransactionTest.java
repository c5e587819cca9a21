package com.symetor.pboc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.symetor.bean.CardInfo;

import common.PbocConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The PBOC terminal transaction as its callers run it: the device layer opened through the
 * factory, then select, GPO, records and SDA, the online preparation (restrictions, risk
 * management, first GENERATE AC) and the online response (issuer authentication, second
 * GENERATE AC, issuer script), against the secure element card.
 */
@RunWith(RobolectricTestRunner.class)
public class PbocTransactionTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Empties the factory's static collection so an instance from an earlier test doesn't
        // carry over into this one.
        PbocFactory.pbocBsps.clear();
        // The card is personalised before each test with sdaSigned true, so its signed static data
        // also covers the AIP.
        SDTSP.insert(TestCard.personalisation(true), TestCard.KEY);
    }

    @Test
    public void purchaseGoesOnlineAndIsApprovedWithTheIssuersScript() throws Exception {
        PBOCBSP bsp = PbocFactory.getInstance(new PBOCDEVICE(0x00));
        assertTrue(bsp.init(context));
        PbocImpl terminal = bsp.pbocSdMsp;

        assertTrue(terminal.establishChannelForAID(TestCard.AID, PbocConstants.VERIFY_MODE_DEFAULT));
        // After select, GPO, records and SDA the TVR (tag 95) is still all zero.
        assertEquals("0000000000", terminal.sd_impl.getTagValueForTerm("95"));
        assertEquals("0", terminal.sd_impl.getTagValueForTerm("off_lineauthen"));
        assertEquals("8000", terminal.sd_impl.getTagValueForTerm("TSI"));

        assertEquals(PbocConstants.STEP_COMPLETION, terminal.onLineTransactionBefore("12.50", "00"));
        // Merchant forced online (byte 4 bit 4) and 7 offline transactions over the lower limit 5
        // (byte 4 bit 7).
        assertEquals("0000004800", terminal.sd_impl.getTagValueForTerm("95"));
        String cdol1 = terminal.sd_impl.getTagValueForTerm("CdolValue");
        // CDOL1 data in the order of TestCard.CDOL1: amount "12.50" as 6-byte BCD 000000001250,
        // other amount zero, country 0156, the TVR just checked, then currency 0156.
        assertTrue(cdol1.startsWith("000000001250000000000000" + "0156" + "0000004800" + "0156"));
        String tc = terminal.sd_impl.getTagValueForTerm("9F26");
        // The card's cryptogram is checked against the issuer's own MAC over CDOL1 data, AIP and
        // ATC 0011, the personalised ATC 0010 counted up once by GPO.
        assertEquals(TestCard.retailMac(TestCard.KEY, cdol1 + TestCard.AIP + "0011"), tc);
        CardInfo card = terminal.cardInfo;
        assertEquals(TestCard.PAN, card.accNo);
        assertEquals(PbocConstants.CARD_TYPE_010101, card.cardType);
        assertEquals("100.0", card.ewalletbalance);
        assertTrue(card.fivefive.startsWith("9F2608" + tc + "9F270140"));

        // Tag 91 carries the ARPC, a MAC over the card's cryptogram and the response code 3030,
        // followed by that response code.
        String arpc = TestCard.retailMac(TestCard.KEY, tc + "3030");
        // The script writes 000000020000 to 9F79 under the first 4 bytes of its MAC, so the
        // balance goes from 100.0 to 200.0.
        String script = TestCard.tlv("72", TestCard.tlv("9F18", "00000001")
                + TestCard.tlv("86", "04DA9F790A" + "000000020000"
                + TestCard.retailMac(TestCard.KEY, "04DA9F790A" + "000000020000").substring(0, 8)));
        int result = terminal.onLineResponseAfter(PbocConstants.ONLINE_RESPONSE_STATUS,
                TestCard.tlv("91", arpc + "3030") + script);

        assertEquals(PbocConstants.APPROVE, result);
        assertEquals("2000000001", terminal.cardInfo.DF31);
        assertEquals("200.0", terminal.GetECash());
    }

    @Test
    public void braceletRelaysScriptsAndEnciphersCardCommands() throws Exception {
        String channelKey = "00112233445566778899AABBCCDDEEFF";
        // The same channel key is given to BlueToothTSP and to TestBracelet; with different keys
        // the bracelet deciphers garbage.
        BlueToothTSP.getInstance().setLocalkey(channelKey);
        PBOCDEVICE bracelet = new PBOCDEVICE(0x100000);
        bracelet.blueToothDev = new TestBracelet(channelKey);
        PBOCBSP bsp = PbocFactory.getInstance(bracelet);
        // The cast relies on the factory returning a BlueToothPbocBsp for this device.
        assertTrue(((BlueToothPbocBsp) bsp).init(context));

        assertTrue(bsp.RunScript("00A4040008" + TestCard.AID + "00").startsWith("6F"));
        // GPO travels enciphered under the channel key; the card counts the transaction.
        assertEquals("80065C0008010201" + "9000", bsp.RunScript("80A800000A8308" + "000000001250" + "0156" + "00"));
        // The ATC read back is 0011 because the GPO above counted it up from 0010.
        assertEquals("9F36020011" + "9000", bsp.RunScript("80CA9F3600"));
    }
}
