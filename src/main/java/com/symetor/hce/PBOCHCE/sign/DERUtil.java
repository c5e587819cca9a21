package com.symetor.hce.PBOCHCE.sign;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * DER building blocks: elements from tag and content, OIDs, times and headers.
 */
public class DERUtil {

	public static final byte[] DERNULL = new byte[]{0x05, 0x00};
	public static final byte[] DERTRUE = new byte[]{0x01, 0x01, (byte) 0xFF};

	/** tag, the DER length of content, content: (0x02, {1}) gives 02 01 01. */
	public static byte[] generateDERCode(int tag, byte[] content) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		int len = content.length;
		if (len < 0x80) {
			out.write(len);
		} else {
			int n = 0;
			for (int l = len; l > 0; l >>= 8) {
				n++;
			}
			out.write(0x80 | n);
			for (int i = n - 1; i >= 0; i--) {
				out.write(len >> (8 * i));
			}
		}
		out.write(content, 0, len);
		return out.toByteArray();
	}

	public static byte[] connect(byte[] first, byte[] second) {
		byte[] out = new byte[first.length + second.length];
		System.arraycopy(first, 0, out, 0, first.length);
		System.arraycopy(second, 0, out, first.length, second.length);
		return out;
	}

	/** The UTCTime element of date in GMT, e.g. 17 0D "200131235959Z". */
	public static byte[] date2ASN1(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return generateDERCode(0x17, format.format(date).getBytes());
	}

	/** The content bytes of an OID: "1.2.840.113549.1.7.1" gives 2A 86 48 86 F7 0D 01 07 01. */
	public static byte[] oid2ASN1(String oid) {
		String[] parts = oid.split("\\.");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeBase128(out, Long.parseLong(parts[0]) * 40 + Long.parseLong(parts[1]));
		for (int i = 2; i < parts.length; i++) {
			writeBase128(out, Long.parseLong(parts[i]));
		}
		return out.toByteArray();
	}

	private static void writeBase128(ByteArrayOutputStream out, long value) {
		int n = 1;
		for (long v = value >> 7; v > 0; v >>= 7) {
			n++;
		}
		for (int i = n - 1; i >= 0; i--) {
			int b = (int) ((value >> (7 * i)) & 0x7F);
			out.write(i > 0 ? b | 0x80 : b);
		}
	}

	/** The dotted form of OID content bytes; the reverse of oid2ASN1. */
	public static String ASN12OID(byte[] content) {
		StringBuilder sb = new StringBuilder();
		long value = 0;
		boolean first = true;
		for (byte b : content) {
			value = (value << 7) | (b & 0x7F);
			if ((b & 0x80) == 0) {
				if (first) {
					long top = Math.min(value / 40, 2);
					sb.append(top).append('.').append(value - 40 * top);
					first = false;
				} else {
					sb.append('.').append(value);
				}
				value = 0;
			}
		}
		return sb.toString();
	}

	/** The header of the element starting at offset. */
	public static DERHead parseDERHead(byte[] der, int offset) {
		int first = der[offset + 1] & 0xFF;
		if (first < 0x80) {
			return new DERHead(first, 2);
		}
		int n = first & 0x7F;
		int len = 0;
		for (int i = 0; i < n; i++) {
			len = (len << 8) | (der[offset + 2 + i] & 0xFF);
		}
		return new DERHead(len, 2 + n);
	}
}
