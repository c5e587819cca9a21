/*
 * Builds the data of a PBOC card and computes its cryptographic values in plain Java.
 * personalisation wraps record1 and a second record in the card's data objects. That second record
 * holds an issuer certificate signed with the CA key pair held here and signed static data made
 * with an issuer RSA key generated on each call. retailMac computes the MAC apart from the card,
 * and the small helpers all work on hex strings, with bytes also used by TestBracelet.
 */
package com.symetor.pboc;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAKeyGenParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A PBOC debit card for the secure element stand-in, with its certificates made for the test
 * certification authority of keystore/capk.txt, and the issuer's side of the cryptograms.
 */
public class TestCard {

    public static final String AID = "A000000333010101";
    public static final String KEY = "0123456789ABCDEFFEDCBA9876543210";
    public static final String AIP = "5C00";
    public static final String PAN = "6217000012345678";
    public static final String CDOL1 = "9F02069F03069F1A0295055F2A029A039C019F3704";

    /**
     * Modulus and private exponent that sign the issuer certificate; the 128-byte certificate
     * layout below relies on a 128-byte modulus.
     */
    static final BigInteger CA_N = new BigInteger("F3D1173736AC190E9C8B89C8B0AB63D7BF7E97CB068CDBC03911228C8234831F"
            + "4A6E4FAB3C64F4AFF91D500CAE4249BC9A95B5C5F120E27532CB0BA9938C24ECC0813BA43DE0E38256B775C4052DFD270B"
            + "1BA1B0D1D7F9EA5B2A5AA1839817969BF81D4F97CE458F1017DBB45547CC265B269B954E62416962E7993DA19636AB", 16);
    static final BigInteger CA_D = new BigInteger("A28B64CF79C810B4685D0685CB1CED3A7FA9BA8759B33D2AD0B6170856CDACBF"
            + "86F4351CD2EDF87550BE355DC981867DBC63CE83F615EC4E21DCB2710D08189C88855CCCB8912FAC11EFE7F4ADAA7042DD"
            + "60B4894011B4658A064A44B74CFCB7ABDD0774E3FBD8C208245FD46D3538D64FEC2A463ABE0BD56645B94CACA9451B", 16);

    /** Record 1: the application data, signed for SDA. */
    public static String record1() {
        // Stored as record 1 and also hashed into the signed static data, so any change here
        // changes that signature, which is recomputed on each call.
        return tlv("5A", PAN) + tlv("5F24", "301231") + tlv("5F25", "200101")
                + tlv("57", PAN + "D30122011234567F") + tlv("5F34", "01") + tlv("9F07", "FF00")
                + tlv("9F08", "0020") + tlv("9F0D", "D8603CA800") + tlv("9F0E", "0000000000")
                + tlv("9F0F", "D8683CF800") + tlv("5F28", "0156") + tlv("9F14", "05") + tlv("9F23", "0A")
                + tlv("8C", CDOL1) + tlv("8D", "8A029F020695059F3704") + tlv("9F4A", "82");
    }

    /**
     * The card's data objects with both records: the issuer certificate made by the test CA and
     * the signed static data made by a fresh issuer key.
     */
    public static String personalisation(boolean sdaSigned) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // Exponent 3 matches the 03 stored under 9F32 and hashed into the certificate; 768 bits
        // give the 96-byte modulus the splits below expect.
        generator.initialize(new RSAKeyGenParameterSpec(768, BigInteger.valueOf(3)));
        java.security.KeyPair issuer = generator.generateKeyPair();
        BigInteger issuerN = ((RSAPublicKey) issuer.getPublic()).getModulus();
        BigInteger issuerD = ((RSAPrivateKey) issuer.getPrivate()).getPrivateExponent();
        String modulus = hex(issuerN, 96);
        // 14 header bytes plus the modulus's first 92 bytes make 106. With 6A, the 20-byte hash
        // and BC added, the certificate fills exactly 128 bytes, and the last 4 modulus bytes go
        // under tag 92.
        String certBody = "02" + "621700FF" + "1230" + "000001" + "01" + "01" + "60" + "01" + modulus.substring(0, 184);
        String cert = rsa("6A" + certBody + sha1(certBody + modulus.substring(184) + "03") + "BC", CA_D, CA_N, 128);
        // 4 bytes plus 70 filler bytes, then 6A, hash and BC, fill exactly the 96 bytes of the
        // issuer modulus.
        String ssadBody = "0301DAC1" + repeat("BB", 70);
        // With sdaSigned the AIP is hashed after record 1; otherwise record 1 alone is signed.
        String signedData = sdaSigned ? record1() + AIP : record1();
        String ssad = rsa("6A" + ssadBody + sha1(ssadBody + signedData) + "BC", issuerD, issuerN, 96);
        String record2 = tlv("8F", "01") + tlv("90", cert) + tlv("92", modulus.substring(184)) + tlv("9F32", "03")
                + tlv("93", ssad);
        return tlv("84", AID) + tlv("50", "50424F43") + tlv("87", "01") + tlv("9F38", "9F02069F1A02")
                + tlv("82", AIP) + tlv("94", "08010201") + tlv("9F36", "0010") + tlv("9F13", "000A")
                + tlv("9F10", "07010103A00000") + tlv("9F79", "000000010000")
                + tlv("70", record1()) + tlv("70", record2);
    }

    /** ISO 9797-1 MAC algorithm 3 with padding method 2, computed here apart from the card. */
    public static String retailMac(String hexKey, String hexData) throws Exception {
        byte[] key = bytes(hexKey);
        // Padding method 2 adds 80 and then zeros up to whole 8-byte blocks, so 8 bytes of data
        // become 16.
        String padded = hexData + "80";
        while (padded.length() % 16 != 0) {
            padded += "00";
        }
        byte[] data = bytes(padded);
        Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 8, "DES"));
        byte[] chain = new byte[8];
        // CBC with single DES under the first 8 key bytes; the last block is only XORed into the
        // chain, because the triple-DES step below enciphers it.
        for (int off = 0; off < data.length; off += 8) {
            for (int i = 0; i < 8; i++) {
                chain[i] ^= data[off + i];
            }
            if (off + 8 < data.length) {
                chain = des.doFinal(chain);
            }
        }
        // Key K1|K2|K1, so one DESede encryption enciphers with K1, deciphers with K2 and
        // enciphers with K1 again.
        byte[] k3 = new byte[24];
        System.arraycopy(key, 0, k3, 0, 16);
        System.arraycopy(key, 0, k3, 16, 8);
        Cipher tdes = Cipher.getInstance("DESede/ECB/NoPadding");
        tdes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k3, "DESede"));
        return hex(new BigInteger(1, tdes.doFinal(chain)), 8);
    }

    public static String tlv(String tag, String value) {
        int len = value.length() / 2;
        // The length takes one byte below 0x80 and 81 plus one byte above, e.g. a 128-byte
        // certificate gets 8180.
        return tag + (len < 0x80 ? String.format("%02X", len) : String.format("81%02X", len)) + value;
    }

    static String rsa(String hexData, BigInteger d, BigInteger n, int size) {
        // Raw RSA without padding, the result zero-padded to size bytes; the data must be
        // numerically below n.
        return hex(new BigInteger(hexData, 16).modPow(d, n), size);
    }

    static String sha1(String hexData) throws Exception {
        return hex(new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(bytes(hexData))), 20);
    }

    static String hex(BigInteger value, int size) {
        String s = value.toString(16).toUpperCase();
        while (s.length() < size * 2) {
            s = "0" + s;
        }
        return s;
    }

    static byte[] bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Two hex digits make each byte; an odd trailing digit is ignored, and a non-hex pair
            // throws NumberFormatException.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    static String repeat(String s, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(s);
        }
        return sb.toString();
    }
}
