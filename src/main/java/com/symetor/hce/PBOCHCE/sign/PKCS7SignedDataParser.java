/*
 * Pulls the parts of a DER-encoded PKCS#7 signed-data blob into a PKCS7SignedData by walking
 * DERSegment trees. parse descends to the SignedData body and dispatches on each element's tag: a
 * SEQUENCE yields the content, a SET yields the signer info read by parseSignerInfo, and tag 0xA0
 * yields certificates. parseSignerInfo tells its SEQUENCEs apart only by their order.
 */
package com.symetor.hce.PBOCHCE.sign;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class PKCS7SignedDataParser
{
	public PKCS7SignedDataParser()
	{
	}

	public static PKCS7SignedData parse(byte[] pkcs7, String provider) throws NoSuchProviderException, CertificateException
	{
		PKCS7SignedData p7sd = new PKCS7SignedData();
		DERSegment dseg = new DERSegment(pkcs7);
		// Unwraps the outer sequence and its element 1 wrapper, then continues from element 2 of
		// the inner body.
		dseg = dseg.getInnerDERSegment().getDERSegment(1).getInnerDERSegment().getInnerDERSegment().subDERSegment(2);
		while (dseg.hasMoreDERSegment())
		{
			DERSegment tmpseg = dseg.nextDERSegment();
			// Masking with 0xff makes the tag unsigned, so context tag 0xA0 matches 160 rather
			// than -96.
			int i = tmpseg.getType() & 0xff;
			switch (i)
			{
				case 48: // '0'
					p7sd.setContent(tmpseg.getInnerDERSegment().getDERSegment(1).getInnerDERSegment().getInnerData());
					break;

				case 49: // '1'
					// Only element 0 of the SET is read, so further signers are ignored.
					tmpseg = tmpseg.getInnerDERSegment().getDERSegment(0);
					parseSignerInfo(p7sd, tmpseg);
					break;

				case 160: // '\240'
					DERSegment tmpseg1 = tmpseg.getInnerDERSegment();
					String alg = "X.509";
					CertificateFactory cf;
					if (provider == null)
						cf = CertificateFactory.getInstance(alg);
					else
					{
						// The INFOSEC provider is asked for certificate type X.509FX instead of
						// X.509.
						if (provider.equals("INFOSEC"))
							alg = "X.509FX";
						cf = CertificateFactory.getInstance(alg, provider);
					}
					while (tmpseg1.hasMoreDERSegment())
					{
						DERSegment cert = tmpseg1.nextDERSegment();
						p7sd.addCert(cf.generateCertificate(new ByteArrayInputStream(cert.getEncoded())));
					}

					break;

				default:
					break;
			}
		}
		return p7sd;
	}

	public static void parseSignerInfo(PKCS7SignedData p7sd, DERSegment seg)
	{
		DERSegment segment = seg.getInnerDERSegment().subDERSegment(1);
		int i = 0;
		while (segment.hasMoreDERSegment())
		{
			DERSegment tmpseg = segment.nextDERSegment();
			switch (tmpseg.getType() & 0xff)
			{
				case 4: // '\004'
					p7sd.setSignature(tmpseg.getInnerData());
					break;

				case 48: // '0'
					// i counts only SEQUENCE elements: the first holds issuer and serial, the
					// second the digest algorithm, the third the digest-encryption algorithm; any
					// later ones are skipped.
					switch (i)
					{
						case 0: // '\0'
							tmpseg = tmpseg.getInnerDERSegment();
							DERSegment issuer = tmpseg.nextDERSegment();
							p7sd.setSignCertIssuerSubjectDer(issuer.getEncoded());
							DERSegment num = tmpseg.nextDERSegment();
							p7sd.setSignCertSN(new BigInteger(num.getInnerData()));
							break;

						case 1: // '\001'
							p7sd.setDigestAlgOid(DERUtil.ASN12OID(tmpseg.getInnerDERSegment().getDERSegment(0).getInnerData()));
							break;

						case 2: // '\002'
							p7sd.setDigestEncryptionAlgOid(DERUtil.ASN12OID(tmpseg.getInnerDERSegment().getDERSegment(0).getInnerData()));
							break;
					}
					i++;
					break;
			}
		}
	}
}
