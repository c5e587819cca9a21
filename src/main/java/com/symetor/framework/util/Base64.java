/*
 * Converts between bytes and Base64 text using the A–Z, a–z, 0–9, '+', '/' alphabet with '='
 * padding. Encode packs each 3 bytes into 4 six-bit characters through a three-state loop that
 * carries leftover bits in d0. Decode runs the reverse four-state loop, skipping whitespace and
 * stopping at the first '='.
 */
package com.symetor.framework.util;

/**
 * BASE64转换类，用于编解码字节数据。
 */
public class Base64
{
	static public String Encode(byte[] b)
	{
		int istep = 0;
		int d0 = 0;
		StringBuffer out = new StringBuffer(b.length * 2);
		for ( int i = 0; i < b.length; i++ )
		{
			int d = b[i] & 0xff;
			switch ( istep )
			{
			case 0:
				out.append( tochar( d >> 2 ));
				d0 = (d & 3) << 4;
				istep = 1;
				break;
			case 1:
				out.append( tochar( (d >> 4) + d0 ));
				d0 = (d & 0xf) << 2;
				istep = 2;
				break;
			case 2:
				out.append( tochar( (d >> 6) + d0 ));
				out.append( tochar( d & 0x3f ));
				istep = 0;
				break;
			}
		}
		// Leftover bits are flushed as one more character, then padded: "Ma" (0x4D 0x61) ends in
		// state 2 as "TWE" plus one '=', while a single trailing byte gets two.
		if ( istep != 0 )
		{
			out.append( tochar( d0 ));
			out.append( '=' );
			if ( istep == 1 )
			{
				out.append( '=' );
			}
		}
		return out.toString();
	}
	static public byte[] Decode(String s) throws java.lang.Exception
	{
		int istep = 0;
		int d0 = 0;
		int d1 = 0;
		int d2 = 0;
		// Every four characters yield at most three bytes, so the string length is a safe bound;
		// the exact count is copied out below.
		byte[] out = new byte[s.length()+10];
		int outcnt = 0;
		for ( int i = 0; i < s.length(); i++ )
		{
			char ch = s.charAt( i );
			if ( isspace( ch ))
				continue;
			if ( ch == '=')
				break;
			int d = toint( ch );
			// Any character outside the alphabet, such as '-' or '_', throws.
			if ( d < 0 )
				throw new Exception("BAD Char to Convert!  "+ch);
		
			switch ( istep )
			{
			case 0:
				d0 = d << 2;
				istep = 1;
				break;
			case 1:
				d0 += d >> 4;
				d1 = (d&0xf) << 4;

				out[outcnt++] = (byte) d0;
				istep = 2;
				break;
			case 2:
				d1 += d >> 2;
				d2 = (d&3) << 6;
				out[outcnt++] = (byte) d1;
				istep = 3;
				break;
			case 3:
				d2 += d;
				out[outcnt++] = (byte) d2;
				istep = 0;
				break;
			}
		}
		//有用数据长度不定，要拷贝一次。

		byte[] o2 = new byte[outcnt];
		for ( int i = 0; i < outcnt; i++ )
		{
			o2[i] = out[i];
		}
		return o2;

	}
	static public char tochar(int c)
	{

		if ( c < 0 )
			return '?';
		if ( c < 26 )
			return (char) (c + 'A');
		if ( c < 26 * 2 )
			return (char) (c - 26 + 'a');
		if ( c < 26 * 2 + 10 )
			return (char) (c - 26 * 2 + '0');
		if ( c == 26 * 2 + 10 )
			return '+';
		if ( c == 26 * 2 + 10 + 1 )
			return '/';
		return '!';
	}
	static public int toint(char c)
	{
			if ( c >= 'A' && c <= 'Z' )
				return (c - 'A');
			
			if ( c >= 'a' && c <= 'z' )
				return (c - 'a' + 26);

			if ( c >= '0' && c <= '9' )
				return (c - '0' + 26*2);

			if ( c == '+')
				return 62;
			
			if ( c == '/')
				return 63;
			
			return -1;
		
	}

	static public boolean isspace(char c)
	{
		return c == ' ' || c == '\t' || c == '\r' || c == '\n';
	}
}
