package com.symetor.pboc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.symetor.hce.PBOCHCE.bean.TLVObject;
import com.symetor.hce.PBOCHCE.db.QR_LIGHTKeyModel;
import com.symetor.hce.PBOCHCE.util.DecodeTLVUtil;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.PBOCHCE.util.Session;

import common.PbocConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules under the PBOC transaction: TLV and DOL coding, the MACs, data authentication,
 * restrictions, terminal risk management, behaviour analysis and completion.
 */
@RunWith(RobolectricTestRunner.class)
public class PbocRulesTest {

    private PBOC_SD_impl card;

    @Before
    public void setUp() {
        ErrorCodeProjection.init(RuntimeEnvironment.getApplication());
        card = new PBOC_SD_impl(RuntimeEnvironment.getApplication());
        card.sd = new SDTSP();
        card.WriteTag();
    }

    private String tvr() {
        return card.getTagValueForTerm("95");
    }

    @Test
    public void tlvObjectsAreDecodedWithTwoByteTagsAndLongLengths() throws Exception {
        String longValue = TestCard.repeat("AB", 0x81);
        Map<String, TagLengthValue> tags = new HashMap<String, TagLengthValue>();
        CommonHandle.parseOnLineResponseData(tags, "9F1081" + "81" + longValue + "8A023030" + "9F3602001F");
        assertEquals(longValue, tags.get("9F10").getValue());
        assertEquals("3030", tags.get("8A").getValue());
        assertEquals("001F", tags.get("9F36").getValue());

        String label = TestCard.repeat("41", 0x81);
        List<TLVObject> objects = DecodeTLVUtil.decodeTLVData(HandleData.HexString2Bytes(
                "6F0884025A5AA5020102" + "5F2D8181" + label));
        assertEquals("6F", objects.get(0).getTag());
        assertEquals(8, objects.get(0).getLength());
        assertEquals("5F2D", objects.get(1).getTag());
        assertEquals(label, HandleData.bytesToHexString1(objects.get(1).getData()));
        List<TLVObject> pdol = DecodeTLVUtil.decodeTLData(HandleData.HexString2Bytes("9F660495059F0206"));
        assertEquals("95", pdol.get(1).getTag());
        assertEquals(6, pdol.get(2).getLength());

        // Format two of GENERATE AC: every object is kept, the formatted data lists them in
        // reverse order without 9F4B, and the status word is not parsed.
        Map<String, TagLengthValue> ac = new HashMap<String, TagLengthValue>();
        CommonHandle.parseGenerateAC(ac, "7714" + "9F2701809F360200119F26081122334455667788" + "9000");
        assertEquals("80", ac.get("9F27").getValue());
        assertEquals("1122334455667788", ac.get("9F26").getValue());
        assertEquals("9F26081122334455667788" + "9F36020011" + "9F270180", ac.get("FormatACResData").getValue());
        assertEquals("AABBCCDD", CommonHandle.parseInternalAuthentication("8004AABBCCDD9000"));
    }

    @Test
    public void dataObjectListsArePaddedAndCutByTheirFormat() {
        Map<String, TagLengthValue> tags = card.Tag_Set;
        tags.put("5A", new TagLengthValue("08", "6217000012345678", "cn"));
        tags.put("9F4E", new TagLengthValue("02", "AB", "an"));
        // n pads zeros on the left and cuts from the head, cn pads F on the right, an becomes the
        // hex of its characters, and an unknown or constructed tag gives zeros.
        assertEquals("0000000000000000", CommonHandle.getDOLValue(tags, "9F0208"));
        assertEquals("000000", CommonHandle.getDOLValue(tags, "9F0203"));
        assertEquals("6217000012345678FF", CommonHandle.getDOLValue(tags, "5A09"));
        assertEquals("4142", CommonHandle.getDOLValue(tags, "9F4E02"));
        assertEquals("00000000" + "0000", CommonHandle.getDOLValue(tags, "9F99047002"));
        assertEquals("000000001250", CommonHandle.formatAuthorityAmount("12.5"));
        assertEquals("000000001200", CommonHandle.formatAuthorityAmount("12"));
    }

    @Test
    public void aCardWithoutAPaymentDirectoryIsLeftToCardLoading() throws Exception {
        // The card has no payment system environment, so the directory select answers 6A82.
        SDTSP.insert(TestCard.tlv("84", TestCard.AID), TestCard.KEY);
        assertEquals("0004", new Select(card, card.Tag_Set).selectByDF("2PAY.SYS.DDF01"));
    }

    @Test
    public void theQrSerialEndsInDigitsOfItsKeysMac() throws Exception {
        // The QR code serial: count and index mixed, then four digits of the 3DES MAC under the
        // session key derived from the limited-use key.
        byte[] luk = HandleData.HexString2Bytes(TestCard.KEY);
        String tag = "0011223344556677889900AABBCCDDEE";
        String serial = QR_LIGHTKeyModel.confusing_key_index(3, "0123456789", luk, tag);
        assertEquals("33967403183052", serial.substring(0, 14));
        byte[] session = tdes(luk, HandleData.HexString2Bytes(tag.substring(0, 30) + "03"));
        String mac = HandleData.bytesToHexString1(tdes(session, HandleData.HexString2Bytes("0033967403183052")));
        StringBuilder digits = new StringBuilder();
        for (char c : mac.substring(12, 16).toCharArray()) {
            int d = Character.digit(c, 16);
            digits.append(d >= 10 ? d - 6 : d);
        }
        assertEquals(digits.toString(), serial.substring(14));
        assertNull(QR_LIGHTKeyModel.confusing_key_index(100, "0123456789", luk, tag));
    }

    private static byte[] tdes(byte[] key16, byte[] data) throws Exception {
        byte[] k = new byte[24];
        System.arraycopy(key16, 0, k, 0, 16);
        System.arraycopy(key16, 0, k, 16, 8);
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
        return cipher.doFinal(data);
    }

    @Test
    public void staticDataThatDoesNotMatchItsSignatureFailsSda() throws Exception {
        SDTSP.insert(TestCard.personalisation(false), TestCard.KEY);
        assertTrue(card.establishChannel(TestCard.AID));
        card.customerTerminalInitProcedure();
        assertEquals("4000000000", tvr());
        assertEquals("0", card.getTagValueForTerm("off_lineauthen"));
    }

    @Test
    public void processingRestrictionsCheckVersionUsageAndDates() throws Exception {
        Map<String, TagLengthValue> tags = card.Tag_Set;
        tags.put("9F08", new TagLengthValue("02", "0030", "b"));
        assertEquals("4001", new HandleRestriction(card, tags).performHandleRestriction());
        assertEquals("0080000000", tvr());

        card.WriteTag();
        tags.put("9F08", new TagLengthValue("02", "0020", "b"));
        tags.put("9F07", new TagLengthValue("02", "FF00", "b"));
        tags.put("5F28", new TagLengthValue("02", "0156", "n3"));
        tags.put("5F24", new TagLengthValue("03", "150101", "n6"));
        // Usage allows a domestic purchase, but the application expired.
        assertEquals("4004", new HandleRestriction(card, tags).performHandleRestriction());
        assertEquals("0040000000", tvr());

        card.WriteTag();
        // A usage control without domestic goods (byte 1 bit 6) refuses the purchase but goes on.
        tags.put("9F07", new TagLengthValue("02", "CF00", "b"));
        tags.put("5F24", new TagLengthValue("03", "301231", "n6"));
        assertEquals("4002", new HandleRestriction(card, tags).performHandleRestriction());
        assertEquals("0010000000", tvr());
    }

    @Test
    public void riskManagementCountsOfflineTransactionsAndNewCards() throws Exception {
        String[][] cases = {
                // last online ATC, limits (lower, upper), expected TVR
                {"0000", "0A", "14", "0008000800"},   // within the limits, never online: new card
                {"0002", "05", "0A", "0000004800"},   // over the lower limit only
                {"0002", "02", "05", "0000006800"},   // over both limits
                {null, "05", "0A", "2000006800"},     // the card has no last online ATC
                {"0002", null, null, "0000000800"},   // no limits: only the merchant's online flag
        };
        for (String[] c : cases) {
            SDTSP.insert(TestCard.tlv("9F36", "000A") + (c[0] == null ? "" : TestCard.tlv("9F13", c[0])), TestCard.KEY);
            card.WriteTag();
            card.Tag_Set.remove("9F14");
            card.Tag_Set.remove("9F23");
            if (c[1] != null) {
                card.Tag_Set.put("9F14", new TagLengthValue("01", c[1], "b"));
                card.Tag_Set.put("9F23", new TagLengthValue("01", c[2], "b"));
            }
            new TerminalRiskManage(card, card.Tag_Set).performTerminalRiskCheck();
            assertEquals(c[3], tvr());
        }
    }

    @Test
    public void behaviourAnalysisChoosesTheCryptogramFromTheActionCodes() throws Exception {
        SDTSP.insert(TestCard.tlv("82", "5C00") + TestCard.tlv("9F36", "0001") + TestCard.tlv("9F10", "00")
                + TestCard.tlv("8C", "9F0206"), TestCard.KEY);
        Map<String, TagLengthValue> tags = card.Tag_Set;
        tags.put("off_lineauthen", new TagLengthValue("01", "0", "n"));
        tags.put("8C", new TagLengthValue("03", "9F0206", "b"));

        // A TVR bit also in the issuer's denial code: an AAC is requested.
        tags.put("95", new TagLengthValue("05", "0000000800", "b"));
        tags.put("9F0E", new TagLengthValue("05", "0000000800", "b"));
        assertEquals("0000", new TerminalBehaviourAnalysis(card, tags).performTerminalBehaviourAnalysis());
        assertEquals("00", card.getTagValueForTerm("P1"));
        assertEquals("00", card.getTagValueForTerm("9F27"));

        // Offline terminal (9F66 byte 1 bit 4) and no default code matches: AAC, declined by the
        // terminal.
        card.WriteTag();
        tags.put("off_lineauthen", new TagLengthValue("01", "0", "n"));
        tags.put("9F66", new TagLengthValue("04", "7C800000", "b"));
        tags.put("TAC_DEFAULT", new TagLengthValue("05", "0000000000", "b"));
        tags.put("9F0D", new TagLengthValue("05", "0000000000", "b"));
        assertEquals("0000", new TerminalBehaviourAnalysis(card, tags).performTerminalBehaviourAnalysis());
        assertEquals("00", card.getTagValueForTerm("P1"));
        assertEquals("Z1", card.getTagValueForTerm("8A"));
        assertEquals("8000000000", tvr());
        assertEquals("00", card.getTagValueForTerm("9F27"));

    }

    @Test
    public void completionDeclinesWhatTheCardOrTheIssuerRefused() throws Exception {
        SDTSP.insert(TestCard.tlv("82", "5C00") + TestCard.tlv("9F36", "0001") + TestCard.tlv("9F10", "00"), TestCard.KEY);
        Map<String, TagLengthValue> tags = card.Tag_Set;
        tags.put("9F27", new TagLengthValue("01", "00", "b"));
        assertEquals(PbocConstants.DECLINE, (int) new TransactionEndHandle(card, tags)
                .performTransactionEndHandle(PbocConstants.ONLINE_SUCCESS));

        // The issuer's response code is not 00 ("3030"): the second cryptogram is an AAC.
        tags.put("9F27", new TagLengthValue("01", "40", "b"));
        tags.put("91", new TagLengthValue("0A", "11223344556677883035", "b"));
        assertEquals(PbocConstants.DECLINE, (int) new TransactionEndHandle(card, tags)
                .performTransactionEndHandle(PbocConstants.ONLINE_SUCCESS));
        assertEquals("00", card.getTagValueForTerm("9F27"));

        assertEquals(0, UpdateOperateResult.updateTVR(tags, 4, 4));
        assertEquals(-1, UpdateOperateResult.updateTVR(tags, 6, 1));
        assertEquals(-1, UpdateOperateResult.updateTVR(tags, 1, 9));
    }

    @Test
    public void aDomesticPurchaseNeedsTheDomesticGoodsAndServicesUsage() throws Exception {
        Map<String, TagLengthValue> tags = card.Tag_Set;
        tags.put("9F08", new TagLengthValue("02", "0020", "b"));
        tags.put("5F28", new TagLengthValue("02", "0156", "n3"));
        tags.put("5F24", new TagLengthValue("03", "301231", "n6"));
        // Domestic cash, goods and services and other terminals (byte 1 bits 8, 6, 4 and 1).
        tags.put("9F07", new TagLengthValue("02", "A900", "b"));
        assertEquals("40", new HandleRestriction(card, tags).performHandleRestriction());
        assertEquals("0000000000", tvr());
    }

    @Test
    public void aFailedFirstScriptCommandIsNamedInTheScriptResult() throws Exception {
        SDTSP.insert(TestCard.tlv("9F79", "000000010000"), TestCard.KEY);
        // The PUT DATA carries a wrong MAC, so the card refuses the script's first command.
        String script = TestCard.tlv("9F18", "00000001") + TestCard.tlv("86", "04DA9F790A" + "000000020000" + "00000000");
        assertEquals("1100000001", new BankScriptHandle(card, card.Tag_Set).performBankScriptHandle(script));
    }

    @Test
    public void aKeySentUnderTheKekIsCheckedAgainstItsOwnCheckValue() throws Exception {
        // The new key enciphered under the KEK, then its 3-byte check value: a 3DES CBC MAC of a
        // zero block under the new key.
        String key = "404142434445464748494A4B4C4D4E4F";
        byte[] kek = HandleData.HexString2Bytes(TestCard.KEY + TestCard.KEY.substring(0, 16));
        Cipher cbc = Cipher.getInstance("DESede/CBC/NoPadding");
        cbc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(kek, "DESede"), Session.zeroIv);
        String sent = HandleData.bytesToHexString1(cbc.doFinal(HandleData.HexString2Bytes(key)));
        cbc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HandleData.HexString2Bytes(key + key.substring(0, 16)), "DESede"), Session.zeroIv);
        byte[] mac = cbc.doFinal(HandleData.HexString2Bytes("0000000000000000" + "8000000000000000"));
        String check = HandleData.bytesToHexString1(mac).substring(16, 22);
        Session session = new Session();
        Session.bSCP = 1;
        session.sSecureLevel = session.EXTERNAL_DONE;
        session.oKEK = new SecretKeySpec(kek, "DESede");
        byte[] data = HandleData.HexString2Bytes("8210" + sent + "03" + check);
        assertTrue(session.decryptVerifyKey(Session.CHANNEL_NB, data, (short) 0));
    }
}
