/*
 * Signs data with the first private key found in a PKCS#12 keystore file and returns a Base64
 * PKCS#7 SignedData string. AttachedSign and DetachedSign both call Sign and differ only in
 * whether the data itself is embedded in the structure. Sign loads the keystore from CertFile with
 * the given password, computes a SHA1WithRSA signature and builds the PKCS#7 with the same
 * PKCS7SignedData and PKCS7SignedDataGenerater types that CommonSignUtil uses. Any Exception is
 * turned into a returned string starting with an eight-digit code.
 */
package com.symetor.hce.PBOCHCE.sign;

import com.symetor.hce.PBOCHCE.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * 使用个人证书进行PKCS7签名的工具类
 * 
 */
public class CommonSignUtil1 {
	/**
	 * A relative path, which java.io.File resolves against the process working directory.
	 */
	public String CertFile = "91393761S.pfx";
	public String CertAlias = "1192E4F5-31F2-49ca-AF11-31A15BC82852";
	/**
	 * Passed to KeyStore.getInstance, so the file must be in this format.
	 */
	public String keystoreType="PKCS12";
	
	public static void main(String[] args){
		CommonSignUtil1 cu = new CommonSignUtil1();
		// Runs a detached signature over the bytes of a fixed string; the returned string,
		// including any error code, is discarded.
		cu.DetachedSign("PHRzbT48cGVyc29uX3BheW1lbnRfZW52dHlwZT4xMTM8L3BlczNfgj3nFMvbIB16X3QxwkD2fKN+XPGjje1mcdThPAU+MNX9VSHjAyK8ELZFUDMjCXNiEHR7A8Rdrh6hpwGuYKJ+AJVwYlV5uF0rfVDssT9worA+XT7aFVWieEskBOI6pHQaBC50LrexTOnbWP13V7EkrjGhYZL+LXElZLFdQKWjJFEnADZlZHN6HlLoAbGdXHQ1ASPpSEtsCUElCSMaHPUuHG0nGLciAH99B9AahjMpEWS+UTLoodIxqzkDSiLkKTRgYWTzKAT6Z9KsxmFgsthTQqgvNAAprMNonjqXIsBKJsGMXzvluoRzXUh1VFHTRW72gjYbQGy9QOLFv2FrgJgjGB3lAR6uVFRilKPkenaqgou1xBRuOtjzrqKufoPvO1MCLMDvqJ5gHpOgRyHsPaGsRW5jmbEfenXfQ6KUYSFlyR9cQry0ufXvn6BenNIZi3SlG5L+VpZyFTW3JlSqHDG2DMc3N9DeUL6vVKzfGZXklRSsPH08kCGdaoNEsD9iITDaqCscKCNbs40+GP35tlYbz1LxvDYSJAO9tW4wpQnwow00qQOgpjTVr8ZulGSbMA1aVZgqUL81ijDdg03tV481ktCyGrl9txKpq02sFXInoVglURHiy90+OU56jfGvd87dMEPhvYdaUETru04+UUHoQB4xH82dPS2wCTW1DK60ttSii2IuAWO+FAToJCEkLBmpFQ3zSBpwnGJsJSGPaGWuDzeavREgoqUqLNurJO8kSTpnB9rqbd8emSV7yUV+GCIsM250krOVkBXcExQ6X5KdA588mhRMcGHiErfovWYey10Tj7DlDaK0A35sjBgqlsDzFPN+XKLjkDCvh0M+RDLJVIM+UAYnYCHqUKMoRANdCKPgDEQ1JyBvPqZcZFV7QXQcREfgUYJtMFUgHSXiNJ5ZKUfQMrcpgyShgUGnyP65J8OyxP6=".getBytes(),"<KEYSTORE_PASSWORD>");
	}
	/**
	 * 附签（签名中包含原文）
	 * @param plaintxt
	 * @param keyStorePassword
	 * @return
	 */
	public String AttachedSign(byte[] plaintxt,String keyStorePassword){
		return Sign(plaintxt,keyStorePassword,true);
	}
	

	/**
	 * 非附签（签名中不包含原文）
	 * @param plaintxt
	 * @param keyStorePassword
	 * @return
	 */
	public String DetachedSign(byte[] plaintxt,String keyStorePassword){
		return Sign(plaintxt,keyStorePassword,false);
	}
	
	/**
	 * 签名
	 * @param plaintxt
	 * @param keyStorePassword
	 * @param attachedsign
	 * @return
	 */
	private String Sign(byte[] plaintxt,String keyStorePassword,boolean attachedsign){
		String getLastErrnum;
		try {
			KeyStore ks = KeyStore.getInstance(keystoreType);
			File f = new File(CertFile);
			java.io.FileInputStream fos = new java.io.FileInputStream(f);
			try {
				// The same password opens the store here and recovers the private key below.
				ks.load(fos, keyStorePassword.toCharArray());
			} finally {
				// A failure in close is ignored so it cannot replace the outcome of load, and the
				// finally block releases the file even when load throws.
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
			PrivateKey pk = null;
			X509Certificate cert = null;
			Enumeration<String> aliases = ks.aliases();
			// Takes the first alias holding a key entry, in the keystore's enumeration order, and
			// stops; if there is none, pk and cert stay null.
			while(aliases.hasMoreElements()){
				String alias = aliases.nextElement();
				if(ks.isKeyEntry(alias)){
					pk = (PrivateKey)ks.getKey(alias, keyStorePassword.toCharArray());
					cert = (X509Certificate)ks.getCertificate(alias);
					break;
				}
			}
			
			// SHA1WithRSA matches the SHA-1 and rsaEncryption OIDs set below; changing one without
			// the other gives a PKCS#7 whose declared algorithms differ from how the signature was
			// made.
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(pk);
			signature.update(plaintxt);
			byte[] sign = signature.sign();

			PKCS7SignedData p7sdp = new PKCS7SignedData();

			

            p7sdp.setDigestAlgOid("1.3.14.3.2.26");//sha-1
            p7sdp.setDigestEncryptionAlgOid("1.2.840.113549.1.1.1");
            // Only attached mode embeds plaintxt; detached output carries just the signature and
            // the certificate.
            if (attachedsign)
                p7sdp.setContent(plaintxt);
            p7sdp.setSignCertIssuerSubjectDer(cert.getIssuerX500Principal().getEncoded());
            p7sdp.setSignCertSN(cert.getSerialNumber());
            p7sdp.setSignature(sign);
            p7sdp.setCerts(new java.security.cert.Certificate[] { cert });
            PKCS7SignedDataGenerater p7sdg = new PKCS7SignedDataGenerater(p7sdp);
            byte[] p7 = p7sdg.generatePKCS7SignedData();
            
            return new String(Base64.encode(p7)).toString();
        } catch (InvalidKeyException e) {
        	getLastErrnum = "10001001";
			return getLastErrnum + e.getMessage();
        } catch (SignatureException e) {
        	getLastErrnum = "10002001";
			return getLastErrnum + e.getMessage();
        } catch (KeyStoreException e) {
        	getLastErrnum = "10003001";
			return getLastErrnum + e.getMessage();
        } catch (FileNotFoundException e) {
        	getLastErrnum = "10004001";
			return getLastErrnum + e.getMessage();
        } catch (UnrecoverableKeyException e) {
        	getLastErrnum = "10005001";
			return getLastErrnum + e.getMessage();
		} catch (NoSuchAlgorithmException e) {
			getLastErrnum = "10006001";
			return getLastErrnum + e.getMessage();
		} catch (CertificateException e) {
			getLastErrnum = "10007001";
			return getLastErrnum + e.getMessage();
		} catch (IOException e) {
			getLastErrnum = "10008001";
			return getLastErrnum + e.getMessage();
		} catch (Exception e) {
			// This last catch also takes runtime exceptions, so no Exception escapes Sign and
			// every failure arrives as a "10009001"-style string.
			getLastErrnum = "10009001";
			return getLastErrnum + e.getMessage();
		}
	}
	
}
