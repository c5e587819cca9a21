/*
 * Wraps an already computed signature into a Base64 PKCS#7 SignedData string without using any
 * private key. SignSD takes the signature bytes and the signer's X509Certificate, fills a
 * PKCS7SignedData with SHA-1 and RSA algorithm OIDs plus the certificate's issuer name and serial,
 * and hands it to PKCS7SignedDataGenerater. getCertificateSign supplies both inputs from fixed hex
 * constants, parsing the certificate through the BouncyCastle provider that the static block
 * registers. Encoding failures come back as strings starting with a numeric code instead of as
 * exceptions.
 */
package com.symetor.hce.PBOCHCE.sign;

import com.symetor.hce.PBOCHCE.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.cert.CertPath;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * SD常用签名工具类，常用于指定证书签名。
 *
 */
public class CommonSignUtil {
	static{
		// Adds BouncyCastle only when no provider named BC is installed, so an existing one is not
		// duplicated; getCertificateSign needs it because it asks CertificateFactory for the BC
		// provider by name.
		if(Security.getProvider("BC") == null){
			Security.addProvider(new BouncyCastleProvider());
		}
	}
	/**
	 * 使用内置证书和内置签名值生成PKCS7签名，输入数据不参与计算
	 * @param inputData
	 * @return
	 * @throws NoSuchProviderException
	 */
	public static String getCertificateSign(String inputData) throws NoSuchProviderException{
		//获取公钥证书
		X509Certificate tempX509 = null;
		try {
			// The hex text is turned into bytes and read as a PKCS7 certificate path, of which
			// only the first certificate is used.
			InputStream signatureIn = new ByteArrayInputStream(Utils_2.getByteArray("308202D63082023FA00302010202040BBE628E300D06092A864886F70D010105050030818C310B300906035504061302434E310C300A060355040A130343434231143012060355040B130B4343425F4E657462616E6B310B300906035504081302424A311430120603550403130B43434220434120524F4F543111300F060355040713085869204368656E673123302106092A864886F70D010901161463612F7A682F636362406363622E636F6D2E636E301E170D3133303930353139313735375A170D3138303930353233313735375A304231123010060355040313093931333933373631533111300F060355040B0C084E45545F42414E4B310C300A060355040A1303434342310B300906035504061302434E30819F300D06092A864886F70D010101050003818D0030818902818100A7E9078F8BC4A3B39E54D88F2529A7FDDA4162DCE5719B873C7BA1CD026D1F0982FB473D08DAB6B8CE372D7E56A2106D8A82FE894B6713DF66C828B30AA78B9D0AAB867D3E01B671555516198E4933B88C12A3516769E205675A08062A9D3A32C545BB9D73B908CBBA3508DE4DC4979A45A6957FBBDED602A8BE252A69FEF4D50203010001A3818D30818A301106096086480186F84201010404030205A0301F0603551D230418301680140DFFDA82A5327EF2785BD746F599D17C2770182F30090603551D1304023000300B0603551D0F0404030206C0301D0603551D0E041604143655CC2112E72EF847C823A0BA0BC1F04957912A301D0603551D250416301406082B0601050507030206082B06010505070304300D06092A864886F70D0101050500038181004FC16F9A124BB6A586C473EC80DD82F018687C1125A26522E281DC1F06B8DA8E9F5CA6AC4A5DC8B1A36888C81227904F94767C7CF43A279AD461F5F948ABE286A98CA138424E197F2589EFB434AA5E16590C9BBB9C5950F52DEF6380DE97A20023D327EAAB20D02E609C2C3FD7C62417EFBC68814C7EE6345FAD241106341DDB"));
            CertPath cp = CertificateFactory.getInstance("X.509", "BC").generateCertPath(signatureIn,
                    "PKCS7");
            List<? extends java.security.cert.Certificate> certs = cp.getCertificates();
            tempX509 = (X509Certificate)certs.get(0);
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return SignSD(Utils_2.getByteArray("2695882C9FD6F99104C32039396B6437D06B2104AFC4A3D93C4F35DA2D3FFCC3132225A97AFA92ADB48EBF408A2D7BE9DF4939E0499FF982A343D60892864945FD345CADBA28EA5B31E29D3584CA5711812A563095149E6A2FF183FECCAF84BE8A9598BC34DA2F31172F7DF1809FBA7C1059F8B23326AC2FEB696317A906278D"),
				tempX509,false);
	}
	
	/**
	 * 指定证书和签名值生成PKCS7签名
	 * @param sign
	 * @param tempX509
	 * @param attachedsign
	 * @return
	 */
	public static String SignSD(byte[] sign,X509Certificate tempX509,boolean attachedsign){
		String getLastErrnum = null;
			PKCS7SignedData p7sdp = new PKCS7SignedData();
            // 1.3.14.3.2.26 is SHA-1 and 1.2.840.113549.1.1.1 is rsaEncryption, so sign must be an
            // RSA signature over a SHA-1 digest.
            p7sdp.setDigestAlgOid("1.3.14.3.2.26");//sha-1
            p7sdp.setDigestEncryptionAlgOid("1.2.840.113549.1.1.1");
            // The issuer DER and serial number together identify the signing certificate inside
            // the SignerInfo.
            p7sdp.setSignCertIssuerSubjectDer(tempX509.getIssuerX500Principal().getEncoded());
            p7sdp.setSignCertSN(tempX509.getSerialNumber());
            p7sdp.setSignature(sign);
            p7sdp.setCerts(new java.security.cert.Certificate[] { tempX509 });
            PKCS7SignedDataGenerater p7sdg = new PKCS7SignedDataGenerater(p7sdp);
            byte[] p7;
			try {
				p7 = p7sdg.generatePKCS7SignedData();
			} catch (CertificateEncodingException e) {
				// Errors are returned as the code followed by the message, e.g. an IOException
				// with a null message gives "20009002null", so callers must tell this apart from
				// Base64 output.
				getLastErrnum = "20009001";
				return getLastErrnum + e.getMessage();
			} catch (IOException e) {
				getLastErrnum = "20009002";
				return getLastErrnum + e.getMessage();
			}
            return new String(Base64.encode(p7)).toString();
	}
}
