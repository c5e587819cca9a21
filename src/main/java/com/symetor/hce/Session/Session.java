package com.symetor.hce.Session;

import android.annotation.SuppressLint;
import android.media.MediaCodec;

import com.symetor.hce.PBOCHCE.trade.ALG;
import com.symetor.hce.PBOCHCE.trade.CardException;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.PBOCHCE.util.Util;

import java.math.BigInteger;
import java.security.DigestException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Session {

	/**
	 * RSA input buffered across rsaupdate calls: the first two bytes carry the stored length,
	 * written by SetShort, and the data starts at offset 2; RSAdoFinal consumes it and sets the
	 * length back to zero.
	 */
	public byte[] message;

	// [0] buffered byte count, [1..8] working block, [9] mode, [11..18] ICV
	public byte[] storage_buffer;
	
	/**
	 * Two algorithm codes for the cipher last set up by initcipher: index 0 selects the chaining
	 * and padding behaviour read by the loopDesEngine variants, index 1 the MAC size returned by
	 * getLength. getformation keeps a copy per cipher so getICV and getLength can restore it after
	 * another cipher has overwritten this array.
	 */
	public byte[] transformation;
	
	/**
	 * Saved copies of transformation, keyed by the labels initcipher uses: oDerivation, oCipher,
	 * oMac, oMac_scp2 and MACcalculate.
	 */
	public HashMap<String, byte[]> getformation;
	
	public static byte ALG_DES_CBC_ISO9797_M2_ALGO3 = 19;
	
	public static final String ALGORITHM_3DES = "DESede";
	public static final String ALGORITHM_DES = "DES";

	/**
	 * The only channel number that isOpen and unwrap_check accept.
	 */
	public static byte CHANNEL_NB = (byte) 1;
	public static final byte MODE_SIGN = (byte) 1;
	public static final byte MODE_VERIFY = (byte) 2;
	/**
	 * MODE_ENCRYPT has the same value as MODE_VERIFY, so a storage_buffer left by a MAC set-up in
	 * initcipher also reads as encrypt mode in RSAdoFinal and ComputeRSA.
	 */
	public static final byte MODE_ENCRYPT = (byte) 2;
	public static final byte ALG_DES_MAC8_ISO9797_M2 = (byte) 0x06;
	public static final byte ALG_DES_MAC8_ISO9797_1_M2_ALG3 = (byte) 0x14;
	/**
	 * Static, so the protocol choice is shared by every Session; getSCP returns it and
	 * verifyExternalAuthenticate sets it to 2.
	 */
	public static byte bSCP;

	public static final byte ALG_DES_CBC_ISO9797_M2 = (byte) 0x03;

	public static final byte ALG_DES_ECB_NOPAD = (byte) 0x05;

	public static final byte ALG_DES_MAC4_NOPAD = (byte) 0x01;

	public static final byte DES_1KEY = (byte) 0x01;

	public static final byte DES_2KEY = (byte) 0x02;

	public static final short LENGTH_DES3_2KEY = (short) 0x80;

	public static final short DES_BLOCK_SIZE = (short) 8;

	public static final byte MODE_DECRYPT = (byte) 1;

	/**
	 * Offsets into storage_buffer: the mode byte written by initstorage_buffer, and the 8-byte ICV
	 * starting at 11, which needs a buffer of at least 19 bytes.
	 */
	public static final short MODE_OFFSET = (short) 9;
	public static final short STATE_OFFSET = (short) 10;
	public static final short ICV_OFFSET = (short) 11;
	public static final short PATTERN_LENGTH = (short) 8;
	public static final byte C_DECRYPTION = 0x02;
	public static final byte C_MAC = 0x01;
	public static final byte AUTHENTICATED = (byte) 0x80;
	public static final byte CIPHER = (byte) 0x02;
	public static final byte LAST_CALL = 1;
	public static final byte STILL_CALL = 0;
	public static final byte NO_SECURITY_LEVEL = 0;
	public static final byte OP_FREE = (byte) 0x80;
	public static final byte OP_SECURED = (byte) 0x84;

	public static final byte ALGO_NOPAD = (byte) 0x01;
	public static final byte ALGO_M1 = (byte) 0x02;
	public static final byte ALGO_M2 = (byte) 0x03;

	public static final byte ALG_RSA_PKCS1 = 10;

	public static final byte ALG_RSA_NOPAD = 12;

	public static final byte ALG_RSA_ISO9796 = 11;
	public static final short  KEY_LENGTH = (short) 0x10;

	public static final short MASK_LOGICAL_CHANNEL = (short) 0xFFFC;
	public static final short SW_WRONG_CHECK_VALUE = (short) 0x9485;
	public final static short SW_MORE_DATA = (short) 0x6300 | (short) 0x10;
	public static final short SW_REF_DATA_NOT_FOUND = (short) 0x6A88;
	public static final short SW_CRYPTOGRAM_NOT_VERIFIED = (short) 0x6300;
	public static final short SW_DATA_NOT_FOUND = (short) 0x6A88;
	public static final short SW_ALGO_NOT_SUPPORTED = (short) 0x9484;

	public static final short SW_OP_CM_LOCKED = (short) 0x6283;
	/**
	 * Set to 1 by closeSecureChannel(byte); at level zero, unwrap_check passes a secure-messaging
	 * command on for unwrapping only while this is nonzero.
	 */
	public byte bSessionReset;

	public static final short ILLEGAL_USE = (short) 0x05;

	/**
	 * Instance constants assigned identically by both constructors.
	 */
	public final byte ALG_DES_CBC_NOPAD;

	public final short OFFSET_CPLC_DATA;

	public final short SECURE_MESSAGING;
	public final short OFFSET_RANDOM_SESSION_KEY;
	public final short OFFSET_KEK;
	public final short OFFSET_RANDOM_ICV;
	public final short SIZE_RANDOM;
	public final short CRYPTOGRAM_LENGTH;
	public final short MAC_LENGTH;
	/**
	 * EXTERNAL_DONE, ENC, MAC and INIT_UPDATE_DONE are bits of sSecureLevel; ENC and MAC come from
	 * P1 of the external authenticate command.
	 */
	public final short EXTERNAL_DONE;
	public final short ENC;
	public final short MAC;
	public final short INIT_UPDATE_DONE;
	public final byte CHANNEL_ERROR;
	public final short VALID_EXTERNAL_AUTH;

	public final short INVALID_SECURITY;
	public final byte CLEAR_SECURE_MESSAGING;
	public final short MAX_DATA_SECURE_CHANNEL;
	public final byte PADDING;

	public byte[] baTag00CF;

	public final byte SCP_VALUE_02;

	public byte[] SebaCPLC;

	public Cipher SignatureDES;

	/**
	 * Secure-channel state bitmask: 0x10 after initialize update, 0x20 after external
	 * authenticate, ORed with the P1 bits 0x01 (command MAC) and 0x02 (command encryption); zero
	 * means no channel.
	 */
	public short sSecureLevel;

	/**
	 * Snapshots of storage_buffer taken by setICV, one shared by oMac and ALG.MACcalculate and one
	 * for oCipher; getICV copies them back.
	 */
	public byte[] oMacstorage_buffer;
	public byte[] oCipherstorage_buffer;

	/**
	 * Session keys; the constructors start them as 24-byte all-zero triple-DES keys, and the
	 * closeSecureChannel overloads set them to null.
	 */
	public Key oKeyVerify;
	public Key oKeyMac;
	public Key oKeyAuthEnc;
	public Key oKeyKek;

	public CardException mCardException;

	/**
	 * Filled by setCRTparam; when present, ComputeRSA builds the private or public key from them
	 * before each operation.
	 */
	public RSAPrivateKeySpec initPriKeySpec;

	public RSAPublicKeySpec initPubKeySpec;

	public Cipher oMac;

	public Key oKEK;

	/**
	 * Static ciphers are shared by every Session and created only by the no-argument constructor,
	 * so an instance made with Session(int) relies on one made earlier that way.
	 */
	public static Cipher oDerivation;

	public static Cipher oCipher; // CBC NoPadding

	public static Cipher oMac_scp2;

	/**
	 * Static key material shared by all instances: keyvalue holds the bytes last stored by setKey,
	 * setKeyAsTriple or setcipherKey, keyinfo their length, and keyBufsCBC is rebuilt from
	 * keyvalue inside the loopDesEngine variants for the triple-DES last block.
	 */
	public static byte[] keyBufsCBC;

	public static byte[] keyvalue;

	public static short keyinfo;

	public static String[] ALGORITHMARRAY = new String[]{
			"DES/ECB/NoPadding",
			"DES/CBC/NoPadding",
			"DESede/ECB/NoPadding",
			"DESede/CBC/NoPadding",
	};

	public static byte des_8bytekey = 0x00;
	/**
	 * Zero IV used by every CBC set-up that passes zeroIv, so each JCE doFinal on such a cipher
	 * starts from a zero chaining value and the manual XOR in update and doFinal supplies the real
	 * chaining.
	 */
	public static byte[] iv = new byte[8];
	public static IvParameterSpec zeroIv = new IvParameterSpec(iv);

	/**
	 * When true, unwrap(byte[], short, short) returns 0 without checking or unwrapping the
	 * command.
	 */
	public boolean isComeFromCloud;

	public boolean isComeFromCloud() {
		return isComeFromCloud;
	}

	public void setComeFromCloud(boolean isComeFromCloud) {
		this.isComeFromCloud = isComeFromCloud;
	}

	/**
	 * Besides the finals, creates all-zero 24-byte triple-DES placeholder keys and the four static
	 * CBC ciphers; getInstance failures are ignored, leaving those fields as they were.
	 */
	public Session()  {
		super();
		ALG_DES_CBC_NOPAD = (byte) 0x01;
		OFFSET_CPLC_DATA = (short) 0x03;
		SECURE_MESSAGING = (short) 0x04;
		OFFSET_RANDOM_SESSION_KEY = (short) 0x21;
		OFFSET_KEK = (short) 0x0F0;
		OFFSET_RANDOM_ICV = (short) 0x0E0;
		SIZE_RANDOM = (short) 0x08;
		CRYPTOGRAM_LENGTH = (short) 0x08;
		MAC_LENGTH = (short) 0x08;
		EXTERNAL_DONE = (short) 0x20;
		ENC = (short) 0x02;
		MAC = (short) 0x01;
		INIT_UPDATE_DONE = (short) 0x10;
		CHANNEL_ERROR = (byte) 0x08;
		VALID_EXTERNAL_AUTH = (short) 0xFC;
		INVALID_SECURITY = (short) 0x02;
		CLEAR_SECURE_MESSAGING = (byte) 0xFB;
		MAX_DATA_SECURE_CHANNEL = (short) 0xF8;
		PADDING = (byte) 0x08;
		SCP_VALUE_02 = (byte) 0x02;

		oMacstorage_buffer = null;
		oCipherstorage_buffer = null;

		oKeyVerify = new SecretKeySpec(new byte[24], "DESede");
		oKeyMac = new SecretKeySpec(new byte[24], "DESede");
		oKeyAuthEnc = new SecretKeySpec(new byte[24], "DESede");
		oKeyKek = new SecretKeySpec(new byte[24], "DESede");
		transformation = new byte[2];
		getformation = new HashMap<>();
		try {
			oMac = Cipher.getInstance("DESede/CBC/NoPadding");
			oDerivation = Cipher.getInstance("DESede/CBC/NoPadding");
			oCipher = Cipher.getInstance("DESede/CBC/NoPadding");
			oMac_scp2 = Cipher.getInstance("DES/CBC/NoPadding");
		} catch (NoSuchAlgorithmException e) {
		} catch (NoSuchPaddingException e) {
		}
	}

	/**
	 * Same set-up as the no-argument constructor but without creating the static ciphers; flag is
	 * not read.
	 */
	public Session( int flag)  {
		super();
		ALG_DES_CBC_NOPAD = (byte) 0x01;
		OFFSET_CPLC_DATA = (short) 0x03;
		SECURE_MESSAGING = (short) 0x04;
		OFFSET_RANDOM_SESSION_KEY = (short) 0x21;
		OFFSET_KEK = (short) 0x0F0;
		OFFSET_RANDOM_ICV = (short) 0x0E0;
		SIZE_RANDOM = (short) 0x08;
		CRYPTOGRAM_LENGTH = (short) 0x08;
		MAC_LENGTH = (short) 0x08;
		EXTERNAL_DONE = (short) 0x20;
		ENC = (short) 0x02;
		MAC = (short) 0x01;
		INIT_UPDATE_DONE = (short) 0x10;
		CHANNEL_ERROR = (byte) 0x08;
		VALID_EXTERNAL_AUTH = (short) 0xFC;
		INVALID_SECURITY = (short) 0x02;
		CLEAR_SECURE_MESSAGING = (byte) 0xFB;
		MAX_DATA_SECURE_CHANNEL = (short) 0xF8;
		PADDING = (byte) 0x08;
		SCP_VALUE_02 = (byte) 0x02;

		oMacstorage_buffer = null;
		oCipherstorage_buffer = null;

		oKeyVerify = new SecretKeySpec(new byte[24], "DESede");
		oKeyMac = new SecretKeySpec(new byte[24], "DESede");
		oKeyAuthEnc = new SecretKeySpec(new byte[24], "DESede");
		oKeyKek = new SecretKeySpec(new byte[24], "DESede");
		transformation = new byte[2];
		getformation = new HashMap<>();
	}

	/**
	 * Always hands back the shared oDerivation, initialised through initcipher for decryption
	 * (opmode 2 is Cipher.DECRYPT_MODE) with a zero IV and with bMode stored as the buffer mode
	 * byte. Because the instance is shared, a later call re-keys what an earlier caller holds.
	 */
	public Cipher getCipher(Key oKey, int bMode) throws CardException {
		Cipher oDecipher = oDerivation;
		initcipher(oDecipher, (byte) 2, bMode, oKey, zeroIv);
		return oDecipher;
	}

	/**
	 * Passes when the channel is CHANNEL_NB and sSecureLevel shares at least one bit with sMode.
	 * Example: sSecureLevel 0x10 passes with sMode 0x30 but throws SW_CONDITIONS_NOT_SATISFIED
	 * with sMode 0x20.
	 */
	public synchronized void isOpen(short bChannel, short sMode) throws CardException {

		if ((bChannel != CHANNEL_NB) || ((sSecureLevel & sMode) == 0)) {
			CardException mCardException = new CardException();
			mCardException.setErrorCode(mCardException.SW_CONDITIONS_NOT_SATISFIED);
			throw mCardException;
		}
	}

	/**
	 * isOpen with 0x30 requires initialize update or external authenticate to have completed, so
	 * this throws when no channel is open; it then clears the MAC and encryption keys and sets
	 * bSessionReset.
	 */
	public synchronized void closeSecureChannel(byte bChannel) throws RuntimeException, CardException {

		isOpen(bChannel, (short) 0x30);
		oKeyMac = null;
		oKeyAuthEnc = null;
		bSessionReset = (byte) 0x01;
		sSecureLevel = 0;
	}

	/**
	 * Quiet variant: returns unchanged unless INIT_UPDATE_DONE or EXTERNAL_DONE is set, then
	 * clears all four session keys and the level. The keys must be reassigned before a new session
	 * uses them.
	 */
	public synchronized void closeSecureChannel() throws RuntimeException {
		
		if ((sSecureLevel & (EXTERNAL_DONE | INIT_UPDATE_DONE)) == 0) {
			return;
		}
		
		oKeyMac = null;
		oKeyAuthEnc = null;
		oKeyKek = null;
		oKeyVerify = null;
		sSecureLevel = 0;
	}

	/**
	 * Expects at sOffset a key type byte, a length byte, the key encrypted under the KEK, then
	 * 0x03 and a three-byte check value. The key is decrypted in place; type 0x80 returns true at
	 * once without a check, otherwise the key is loaded into oKeyVerify and its check value
	 * compared, returning true on a match. Decryption or loading failures become SW_WRONG_DATA;
	 * any byte other than 0x03 after the key gives otherError.
	 */
	public boolean decryptVerifyKey(byte bChannel, byte[] ApduCommand, short sOffset) throws RuntimeException, InvalidKeyException, CardException {
		byte[] baBuffer = ApduCommand;

		isOpen(bChannel, (short) 0x20);

		Cipher oDecipher = getCipher(oKEK, 1);
		// Under SCP02 the shared decrypting cipher is re-keyed with oKeyKek.
		if (getSCP() == 0x02) {
			initcipher(oDecipher, Cipher.DECRYPT_MODE, 0x00, oKeyKek, zeroIv);
		}

		// sOffset now points at the length byte, with the type byte just before it.
		sOffset++;
		short sDataOffset;
		byte bLength;
		try {
			bLength = baBuffer[sOffset];
			byte keyType = baBuffer[sOffset - 1];
			sDataOffset = (short)(sOffset + 1);
			oDecipher.doFinal(baBuffer, sDataOffset, bLength, baBuffer, sDataOffset);
			if (keyType == (byte) 0x80) {
				return true;
			} else {
				// setKeyAsTriple leaves the loaded bytes in the static keyvalue, from which the
				// new oKeyVerify is built.
				setKeyAsTriple(oKeyVerify, baBuffer, sDataOffset, bLength);
				oKeyVerify = new SecretKeySpec(keyvalue, oKeyVerify.getAlgorithm());
			}
		} catch (Throwable e) {
			mCardException = new CardException();
			mCardException.setErrorCode(mCardException.SW_WRONG_DATA);
			throw mCardException;
		}

		sDataOffset += bLength;
		// The byte after the key must be 0x03, the length of the check value that follows.
		if (baBuffer[sDataOffset] != 0x03) {
			mCardException = new CardException();
			mCardException.setErrorCode(mCardException.otherError);
			throw mCardException;
		}

		// verify
		initcipher(oCipher, MODE_SIGN, CIPHER, oKeyVerify, null);
		
		// Compares the first three bytes of the MAC computed by doFinalICV with the supplied check
		// value; zero means they match.
		return doFinalICV(oCipher, baBuffer, (short) (sDataOffset + 1), (short) 3) == 0;
	}

	/**
	 * update zeroes the ICV before copying its input, and the input here is that same ICV region,
	 * so the data processed is eight zero bytes plus one block of padding. The final chaining
	 * value lands in the ICV, and arrayCompare returns 0 when sLength bytes of it equal baBuffer
	 * at sOffset.
	 */
	public short doFinalICV(Cipher cipher, byte[] baBuffer, short sOffset, short sLength) throws CardException {
		update(cipher, storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE, LAST_CALL);
		return Util.arrayCompare(baBuffer, sOffset, storage_buffer, ICV_OFFSET, sLength);
	}

	/**
	 * Computes a complete CBC MAC over sLength bytes at sOffset. Clearing the working block and
	 * ICV first means nothing chains over from earlier calls. The input is copied into a 256-byte
	 * scratch array, so inBuff and the padded data must fit in 256 bytes. Each 8-byte block is
	 * XORed with the ICV, encrypted by loopDesEngine and kept as the next ICV; the last block is
	 * encrypted on the LAST_CALL pass. Returns the summed engine lengths.
	 */
	public short update(Cipher ci, byte[] inBuff, short sOffset, short sLength, byte mode) throws CardException
	{
		short sResult = 0;

		Arrays.fill(storage_buffer, 1, 1 + DES_BLOCK_SIZE, (byte) 0x00);
		Arrays.fill(storage_buffer, ICV_OFFSET, (short) (ICV_OFFSET + DES_BLOCK_SIZE), (byte) 0x00);

		if (ci == null) {
			CardException mCardException = new CardException ();
			mCardException.setErrorCode(mCardException.otherError);
			throw mCardException;
		}

		byte[] tempinBuff = new byte[256];
		
		Util.arrayCopyNonAtomic(inBuff, (short) 0, tempinBuff, (short) 0, (short) inBuff.length);

		// ISO 9797 method 2 padding
		tempinBuff[sOffset + sLength] = (byte) 0x80; 
		// Padding to a multiple of 8 after the 0x80 byte: 13 data bytes become 14, 14 % 8 = 6, so
		// two zeros follow and 16 bytes are processed; 7 data bytes become exactly 8 and get no
		// zeros.
		sLength++;
		int padlen = sLength % DES_BLOCK_SIZE;
		int padinglen = DES_BLOCK_SIZE - padlen;

		if (padlen != 0) {
			for (int i = 0; i < padinglen; i++) {
				tempinBuff[sOffset + sLength + i] = 0;
			}
			sLength = (short) (sLength + padinglen);
		}

		while (sLength > 0) {
			short stored_data = storage_buffer[0];
			// After padding every chunk is a whole 8 bytes, because storage_buffer[0] is reset to
			// 0 before each encryption.
			if (stored_data != DES_BLOCK_SIZE) {
				short length_to_copy = (short) (DES_BLOCK_SIZE - stored_data);
				if (sLength <= length_to_copy) {
					length_to_copy = sLength;
				}
				Util.arrayCopyNonAtomic(tempinBuff, sOffset, storage_buffer, (short) (stored_data + 1), length_to_copy);
				for (int cnt = 0; cnt < DES_BLOCK_SIZE; cnt++)
					storage_buffer[cnt + 1] ^= storage_buffer[cnt + ICV_OFFSET];
				sLength = (short) (sLength - length_to_copy);
				sOffset = (short) (sOffset + length_to_copy);

				storage_buffer[0] += length_to_copy;
			}
			// The last block is not encrypted inside the loop. A STILL_CALL is promoted to
			// LAST_CALL here, and transformation[0] is cleared so loopDesEngine sends the final
			// block down its key-length path.
			if (sLength == 0) {
				if (mode == STILL_CALL) {
					transformation[0] = 0;
					mode = LAST_CALL;
				}
				break;
			}
			// Reset the byte count before encrypting, then copy the encrypted block into the ICV
			// so the next block chains from it.
			storage_buffer[0] = 0;
			sResult += loopDesEngine(ci, storage_buffer, (short) 1, DES_BLOCK_SIZE, (byte) 0);
			Util.arrayCopyNonAtomic(storage_buffer, (short) 1, storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE);
		}

		// Encrypts the final block; except is its byte count, 8 after padding.
		if (mode == LAST_CALL) {
			byte except = storage_buffer[0];
			storage_buffer[0] = 0;
			sResult += loopDesEngine(ci, storage_buffer, (short) 1, except, LAST_CALL);
		}
		
		// Moves the final encrypted block into the ICV and, for oMac, oCipher and
		// ALG.MACcalculate, snapshots storage_buffer.
		setICV(ci, storage_buffer, (short)1);
		return sResult;
	}
	
	/**
	 * Chaining-aware variant. Flags 0 and 2 start a fresh chain, flag 1 continues from the block
	 * left in the working block, and 3 keeps the buffer as it is. Flags 1, 2 and 3 append ISO 9797
	 * method 2 padding, while flag 0 adds none and so expects whole 8-byte blocks. Uses a 400-byte
	 * scratch copy of inBuff.
	 */
	public short update(Cipher cipher, int flag,  byte[] inBuff, short sOffset, short sLength, byte mode) throws CardException {
		short sResult = 0;

		switch (flag) {
		case 0:
		case 2:
		   Arrays.fill(storage_buffer, 1, 1 + DES_BLOCK_SIZE, (byte) 0x00);
		   Arrays.fill(storage_buffer, ICV_OFFSET, (short) (ICV_OFFSET + DES_BLOCK_SIZE), (byte) 0x00);	   
			break;

		 case 1:
			 // continue the chaining from the last processed block
			 System.arraycopy(storage_buffer, 0x01, storage_buffer, ICV_OFFSET, 0x08);
			break;

		default:
			break;
		}
		
		if (cipher == null) {
			mCardException = new CardException ();
			mCardException.setErrorCode(mCardException.SW_WRONG_DATA);
			throw mCardException;
		}

		byte[] tempinBuff = new byte[400];
		Util.arrayCopyNonAtomic(inBuff, (short) 0, tempinBuff, (short) 0, (short) inBuff.length);

		if (flag == 1 || flag == 2 || flag == 3) {
		// ISO 9797 method 2 padding
		tempinBuff[sOffset + sLength] = (byte) 0x80; 
		sLength++;
		int padlen = sLength % DES_BLOCK_SIZE;
		int padinglen = DES_BLOCK_SIZE - padlen;

		if (padlen != 0) {
			for (int i = 0; i < padinglen; i++) {
				tempinBuff[sOffset + sLength + i] = 0;
			}
			sLength= (short) (sLength + padinglen);
		}
		}

		while (sLength > 0) {
			short stored_data = storage_buffer[0];
			if (stored_data != DES_BLOCK_SIZE) {
				short length_to_copy = (short) (DES_BLOCK_SIZE - stored_data);
				if (sLength <= length_to_copy) {
					length_to_copy = sLength;
				}
				Util.arrayCopyNonAtomic(tempinBuff, sOffset, storage_buffer, (short) (stored_data + 1), length_to_copy);
				for (int cnt = 0; cnt < DES_BLOCK_SIZE; cnt++)
					storage_buffer[cnt + 1] ^= storage_buffer[cnt + ICV_OFFSET];
				sLength = (short) (sLength - length_to_copy);
				sOffset = (short) (sOffset + length_to_copy);

				storage_buffer[0] += length_to_copy;
			}
			// Only flag 0 promotes a STILL_CALL to LAST_CALL; with other flags a STILL_CALL leaves
			// the last block XORed with the ICV but not encrypted, for a later call to continue.
			if (sLength == 0) {
				if (mode == STILL_CALL) {
					transformation[0] = 0;
					if (flag == 0) {
						mode = LAST_CALL;
					}
				}
				break;
			}
			storage_buffer[0] = 0;
			sResult += loopDesEngine(cipher, flag, storage_buffer, (short) 1, DES_BLOCK_SIZE, (byte) 0);
			Util.arrayCopyNonAtomic(storage_buffer, (short) 1, storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE);
		}

		if (mode == LAST_CALL) {
			byte except = storage_buffer[0];
			storage_buffer[0] = 0;
			sResult += loopDesEngine(cipher, flag, storage_buffer, (short) 1, except, LAST_CALL);
		}
		
		setICV(cipher, storage_buffer, (short)1);
		return sResult;
	}

	/**
	 * Encrypts sLength bytes of inBuff at sOffset and writes them back in place. Callers reset
	 * storage_buffer[0] to 0 first, so the scratch copy holds only the new block and an 8-byte
	 * block gives nbturn 1. Bit 0x10 of transformation[0] sets des_lib_parameter to 1 for
	 * intermediate blocks and 2 for the last block of a LAST_CALL, and flag 0 ORs in 1. Value 1
	 * encrypts with the cipher as initialised; 0 or 2 branch on keyinfo, and a 16-byte key on a
	 * non-DESede cipher uses a fresh DESede cipher keyed from keyvalue.
	 */
	private short loopDesEngine(Cipher cipher, int flag, byte[] inBuff, short sOffset, short sLength, byte mode) {
		byte padding_length = 0;
		byte[] tempRam = new byte[264];
		System.arraycopy(storage_buffer, 1, tempRam, 1, storage_buffer[0]);
		System.arraycopy(inBuff, sOffset, tempRam, storage_buffer[0], sLength);
		sLength = (short) (storage_buffer[0] + sLength);

		byte nbturn = (byte) ((sLength + padding_length) >> 3);

		while (nbturn != 0) {
			nbturn--;
			byte des_lib_parameter = 0;
			if ((transformation[0] & 0x10) != 0) {
				des_lib_parameter &= (byte) 0xfc;
				if ((nbturn == 0) && (mode == LAST_CALL)) {
					des_lib_parameter |= 2;
				} else {
					des_lib_parameter |= 1;
				}
			}
			if (flag == 0) {
				des_lib_parameter |= 1;
			}

			// keyBufsCBC takes keyvalue, cut to 24 bytes when longer; a shorter keyvalue leaves
			// zeros after it.
			keyBufsCBC = new byte[24];
			byte keyLen = (byte) keyinfo;
			if (keyvalue != null) {
				if (keyvalue.length <= keyBufsCBC.length) {
					System.arraycopy(keyvalue, 0, keyBufsCBC, 0, keyvalue.length);
				} else {
					System.arraycopy(keyvalue, 0, keyBufsCBC, 0, keyBufsCBC.length);
				}
			}

			byte[] tempBuf = new byte[sLength];

			if ((des_lib_parameter != 0) && (des_lib_parameter != 2)) {
				if (des_lib_parameter == 1) {
					tempBuf = new byte[sLength];
					System.arraycopy(tempRam, 0, tempBuf, 0, sLength);
					// Unlike the other overload, a failure on this path is rethrown as
					// IllegalStateException.
					try {
						tempBuf = cipher.doFinal(tempBuf);
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}
			} else {
				tempBuf = new byte[sLength];
				System.arraycopy(tempRam, 0, tempBuf, 0, sLength);
				if (keyLen == 8) {
					try {
						tempBuf = cipher.doFinal(tempBuf);
					} catch (Exception e) {
					}
				} else if (keyLen == 16) {
					// a two-key triple DES key needs a DESede cipher
					if (!cipher.getAlgorithm().contains("DESede")) {
						// Built per block from the static key bytes, so keyvalue must hold the
						// full triple-DES key by now, as setcipherKey leaves it when it adapts a
						// key for a DES cipher.
						SecretKeySpec keyede = new SecretKeySpec(keyBufsCBC, "DESede");
						try {
							Cipher androidCipher = Cipher.getInstance("DESede/CBC/NoPadding");
							androidCipher.init(Cipher.ENCRYPT_MODE, keyede, zeroIv);
							tempBuf = androidCipher.doFinal(tempBuf);
						} catch (NoSuchAlgorithmException e) {
						} catch (NoSuchPaddingException e) {
						} catch (Exception e) {
						}
					} else {
						try {
							tempBuf = cipher.doFinal(tempBuf);
						} catch (Exception e) {
						}
					}
				}
			}

			// Written back over the input block, which update then copies into the ICV.
			System.arraycopy(tempBuf, 0, inBuff, sOffset, sLength);
		}
		return sLength;
	}

	/**
	 * Same engine as the flag overload without the flag, and it first sets the shared keyinfo to
	 * 16, so a des_lib_parameter of 0 or 2 takes the 16-byte key path. With oMac_scp2, whose
	 * transformation[0] has bit 0x10, intermediate blocks use the single-DES cipher and the last
	 * block of a LAST_CALL goes through a DESede cipher keyed from keyvalue. A JCE cipher returns
	 * to its init state after each doFinal, so with a zero IV every block is encrypted on its own
	 * and update supplies the chaining.
	 */
	@SuppressLint("TrulyRandom")
	private short loopDesEngine(Cipher cipher, byte[] inBuff, short sOffset, short sLength, byte mode) {
		byte padding_length = 0;
		byte[] tempRam = new byte[264];
		// This static value is also what loopDesEngineECB and the flag overload read afterwards.
		keyinfo = 16;
		System.arraycopy(storage_buffer, 1, tempRam, 1, storage_buffer[0]);
		System.arraycopy(inBuff, sOffset, tempRam, storage_buffer[0], sLength);
		sLength = (short) (storage_buffer[0] + sLength);

		byte nbturn = (byte) ((sLength + padding_length) >> 3);

		while (nbturn != 0) {
			nbturn--;
			byte des_lib_parameter = 0;
			if ((transformation[0] & 0x10) != 0) {
				des_lib_parameter &= (byte) 0xfc;
				if ((nbturn == 0) && (mode == LAST_CALL)) {
					des_lib_parameter |= 2;
				} else {
					des_lib_parameter |= 1;
				}
			}

			keyBufsCBC = new byte[24];
			byte keyLen = (byte) keyinfo;
			if (keyvalue != null) {
				if (keyvalue.length <= keyBufsCBC.length) {
					System.arraycopy(keyvalue, 0, keyBufsCBC, 0, keyvalue.length);
				} else {
					System.arraycopy(keyvalue, 0, keyBufsCBC, 0, keyBufsCBC.length);
				}
			}

			byte[] tempBuf = new byte[sLength];

			if ((des_lib_parameter != 0) && (des_lib_parameter != 2)) {
				if (des_lib_parameter == 1) {
					tempBuf = new byte[sLength];
					System.arraycopy(tempRam, 0, tempBuf, 0, sLength);
					try {
						tempBuf = cipher.doFinal(tempBuf);
					} catch (Exception e) {
					}
				}
			} else {
				tempBuf = new byte[sLength];
				System.arraycopy(tempRam, 0, tempBuf, 0, sLength);
				if (keyLen == 8) {
					try {
						tempBuf = cipher.doFinal(tempBuf);
					} catch (Exception e) {
					}
				} else if (keyLen == 16) {
					// a two-key triple DES key needs a DESede cipher
					if (!cipher.getAlgorithm().contains("DESede")) {
						SecretKeySpec keyede = new SecretKeySpec(keyBufsCBC, "DESede");
						try {
							Cipher androidCipher = Cipher.getInstance("DESede/CBC/NoPadding");
							androidCipher.init(Cipher.ENCRYPT_MODE, keyede, zeroIv);
							tempBuf = androidCipher.doFinal(tempBuf);
						} catch (NoSuchAlgorithmException e) {
						} catch (NoSuchPaddingException e) {
						} catch (Exception e) {
						}
					} else {
						try {
							tempBuf = cipher.doFinal(tempBuf);
						} catch (Exception e) {
						}
					}
				}
			}

			System.arraycopy(tempBuf, 0, inBuff, sOffset, sLength);
		}
		return sLength;
	}

	/**
	 * Accepts key lengths 24, 16 and 8, passes the bytes to setKey and leaves them in the static
	 * keyvalue and keyinfo. The Key that setKey returns is not kept, so callers rebuild the key
	 * from keyvalue, as decryptVerifyKey does. Any other length throws SW_WRONG_DATA.
	 */
	public void setKeyAsTriple(Key keyinit, byte[] keyData, short kOff, short sKeyLength) throws Exception {

		switch (sKeyLength) {
		case 24:
			keyinfo = (byte) sKeyLength;
			keyvalue = new byte[keyinfo];
			setKey(keyinit, keyData,kOff, keyinfo);
			return;
		case 8:
			keyinfo = sKeyLength;
			keyvalue = new byte[keyinfo ];
			Util.arrayCopyNonAtomic(keyData, kOff, keyvalue, (short) 8, sKeyLength);
			// fall through
		case 16:
			keyinfo = (short) 16;
			keyvalue = new byte[keyinfo];
			Util.arrayCopyNonAtomic(keyData, kOff, keyvalue, (short) 0, sKeyLength);
			Util.arrayCopyNonAtomic(keyData, kOff, keyvalue, (short) 16, (short) 8);
			setKey(keyinit, keyvalue,(short) 0, keyinfo);
			break;
		default:
			mCardException = new CardException();
			mCardException.setErrorCode(mCardException.SW_WRONG_DATA);
			throw mCardException;
		}

	}

	/**
	 * Returns a new SecretKeySpec with keyinit's algorithm, built from kLen bytes of keyData at
	 * kOff, and leaves those bytes in the static keyvalue with keyinfo set to kLen. For DESede a
	 * 24-byte key is copied as is and a 16-byte key K1|K2 is expanded to K1|K2|K1, so keyvalue is
	 * 24 bytes while keyinfo stays 16; other DESede lengths return keyinit unchanged. Copy or
	 * key-spec failures become SW_WRONG_DATA.
	 */
	@SuppressLint("TrulyRandom")
	public Key setKey(Key keyinit, byte[] keyData, short kOff, short kLen) throws CardException {
		keyinfo = (byte) kLen;
		
		try {
			if (keyinit.getAlgorithm().equalsIgnoreCase("DESede")) {

				if (kLen == 24) {
					keyvalue = new byte[kLen];
					System.arraycopy(keyData, kOff, keyvalue, 0, kLen);
					return new SecretKeySpec(keyvalue, keyinit.getAlgorithm());
				} else if (kLen == 16) {
					keyvalue = new byte[kLen + 8];
					System.arraycopy(keyData, kOff, keyvalue, 0, kLen);
					System.arraycopy(keyData, kOff, keyvalue, kLen, 8);
					return new SecretKeySpec(keyvalue, keyinit.getAlgorithm());
				}
			
			}

			else {
				keyvalue = new byte[kLen];
				System.arraycopy(keyData, kOff, keyvalue, 0, kLen);
				return new SecretKeySpec(keyvalue, keyinit.getAlgorithm());
			}
			return keyinit;
		} catch (Exception e) {
			mCardException = new CardException();
			mCardException.setErrorCode(mCardException.SW_WRONG_DATA);
			throw mCardException;
		}
	}

	/**
	 * Adapts keyinit to the cipher's algorithm and leaves expanded key bytes in the static 24-byte
	 * keyvalue. For a DESede cipher, a 24-byte DESede key is returned as is, a 16-byte one becomes
	 * K1|K2|K1 and an 8-byte DES key becomes K|K|K. For a DES cipher keyvalue keeps the full key
	 * (16 bytes expanded to K1|K2|K1) and a DES key of the first 8 bytes is returned, which lets
	 * loopDesEngine run intermediate blocks in single DES and the last block in triple DES.
	 * Failures become SW_WRONG_DATA.
	 */
	public Key setcipherKey(Cipher ci, Key keyinit) throws CardException {

		try {
			int kOff = 0;
			byte[] keyData = keyinit.getEncoded();
			int	kLen = keyData.length;
			String ciALG = ci.getAlgorithm();
			String keyALG = keyinit.getAlgorithm();

			keyvalue = new byte[24];
			if (ciALG.contains("DESede")) {
				if (keyALG.equalsIgnoreCase("DESede")) {
					if ((kLen == 24)) {
						return keyinit;
					} else if (kLen == 16) {
						System.arraycopy(keyData, kOff, keyvalue, 0, 8);
						System.arraycopy(keyData, kOff + 8, keyvalue, 8, 8);
						System.arraycopy(keyData, kOff, keyvalue, 16, 8);
						keyinit = new SecretKeySpec(keyvalue, keyinit.getAlgorithm());
						return keyinit;

					}else if (kLen == 8) {
						System.arraycopy(keyData, kOff, keyvalue, 0, 8);
						System.arraycopy(keyData, kOff, keyvalue, 8, 8);
						System.arraycopy(keyData, kOff, keyvalue, 16, 8);
					}	
				}else if (keyALG.equalsIgnoreCase("DES")) {
					if ((kLen == 8)) {
						System.arraycopy(keyData, kOff, keyvalue, 0, 8);
						System.arraycopy(keyData, kOff, keyvalue, 8, 8);
						System.arraycopy(keyData, kOff, keyvalue, 16, 8);
						keyinit = new SecretKeySpec(keyvalue, keyinit.getAlgorithm());
						return keyinit;
					}
				}
				
				
			} else if ((ci.getAlgorithm()).contains("DES")) {
				if(kLen == keyvalue.length){
					System.arraycopy(keyData, kOff, keyvalue, 0, kLen);
				} else if (kLen == 16) {
					System.arraycopy(keyData, kOff, keyvalue, 0, 16);
					System.arraycopy(keyData, kOff, keyvalue, 16, 8);
				}
				
				byte[] keyva = new byte[8];
				if (ciALG.contains("DESede")) {
					System.arraycopy(keyData, kOff, keyva, 0, 8);
					keyinit =  new SecretKeySpec(keyva, "DESede");
				} else if (ciALG.contains("DES")) {
					System.arraycopy(keyData, kOff, keyva, 0, 8);
					keyinit =  new SecretKeySpec(keyva, "DES");
				}
			}

			return keyinit;
		} catch (Exception e) {
			mCardException = new CardException();
			mCardException.setErrorCode(mCardException.SW_WRONG_DATA);
			throw mCardException;
		}

	}

	/**
	 * Decrypts the 16 bytes at 0x21 of baBuffer with oDerivation under oKey, writes them at 0xF0
	 * and builds the session key from them with setKey, so baBuffer must be at least 0xF0 + 16 =
	 * 256 bytes. For a DESede oSession the 16 bytes become a K1|K2|K1 key. Cipher errors become
	 * SW_REF_DATA_NOT_FOUND.
	 */
	public Key setSessionKey(Key oKey, Key oSession, byte[] baBuffer) throws CardException {

		Cipher cipher = getCipher(oKey, 1);
		try {
			cipher.doFinal(baBuffer, OFFSET_RANDOM_SESSION_KEY, KEY_LENGTH, baBuffer, OFFSET_KEK);
		} catch (ShortBufferException | IllegalBlockSizeException | BadPaddingException e) {
			mCardException = new CardException();
			mCardException.setErrorCode(mCardException.SW_REF_DATA_NOT_FOUND);
			throw mCardException;

		}
		return setKey(oSession, baBuffer, OFFSET_KEK, KEY_LENGTH);

	}

	/**
	 * System.arraycopy copies overlapping ranges as if through a temporary array, so data moved
	 * within one APDU buffer in either direction stays intact.
	 */
	public static void copyAPDUToAPDU(short sSRC, short sDST, short sLength, byte[] buffer) {
		System.arraycopy(buffer, sSRC, buffer, sDST, sLength);
	}

	/**
	 * Reads from SebaCPLC starting OFFSET_CPLC_DATA (3) bytes past sCPLCOffset; SebaCPLC must have
	 * been set beforehand.
	 */
	public void getCPLCData(byte[] oApdu, short sOffset, short sCPLCOffset, short sLength) {
		
		Util.arrayCopy(SebaCPLC, (short) (sCPLCOffset + OFFSET_CPLC_DATA), oApdu, sOffset, sLength);
		
	}

	public static void processRandom(byte[] baBuffer, short sOffset, short sLength) {
		for (short i = 0; i < sLength; i++) {
			baBuffer[(short) (sOffset + i)] = (byte) 0x01;
		}
	}

	/**
	 * Runs a complete MAC, then writes getLength(oSign) bytes of it (8 or 4) to baBufferSign.
	 * getICV restores the snapshot that update has just refreshed for the snapshot-kept ciphers
	 * and clears the ICV afterwards. Returns the number of MAC bytes.
	 */
	public short sign(Cipher oSign, byte[] baBuffer, short sOffset, short sLength, byte[] baBufferSign, short sOffsetSign) throws CardException {
		
		update(oSign, baBuffer, sOffset, sLength, LAST_CALL);
		
		short length = getLength(oSign);
		
		getICV(oSign, baBufferSign, sOffsetSign, length);
		return length;
	}
	
	/**
	 * Variant that can continue a chain: with flag 1 the saved state of oSign is restored first
	 * (the zero-length getICV only restores), and update with flag 1 then chains from the restored
	 * working block. Always writes a 4-byte MAC and returns the input length sLength, not the MAC
	 * length.
	 */
	public short sign(Cipher oSign, int flag, byte[] baBuffer, short sOffset, short sLength, byte[] baBufferSign, short sOffsetSign) throws CardException {
		
		if(flag == 1){
			getICV(oSign, new byte[100], (short) 0, (short) 0);
		}		
		
		update(oSign, flag, baBuffer, sOffset, sLength, LAST_CALL);
		
		short length = 0x04;
		
		getICV(oSign, baBufferSign, sOffsetSign, length);
		return sLength;
	}

	/**
	 * Restores transformation from the copy initcipher saved for this cipher and returns 8 >>
	 * (transformation[1] % 2): oMac (6) and oMac_scp2 (20) give 8 bytes, oDerivation (5) and
	 * oCipher (1) give 4. initcipher must have run on a listed cipher for its saved entry to
	 * exist; any other cipher uses whatever transformation holds.
	 */
	public short getLength(Cipher ci) throws MediaCodec.CryptoException {
		if (ci == oDerivation) {
			byte[] tran = getformation.get("oDerivation");
			System.arraycopy(tran, 0, transformation, 0, tran.length);		
		} else if (ci == oCipher) {
			byte[] tran = getformation.get("oCipher");
			System.arraycopy(tran, 0, transformation, 0, tran.length);	
		}else if (ci == oMac) {
			byte[] tran = getformation.get("oMac");
			System.arraycopy(tran, 0, transformation, 0, tran.length);	
		}else if (ci == oMac_scp2) {
			byte[] tran = getformation.get("oMac_scp2");
			System.arraycopy(tran, 0, transformation, 0, tran.length);	
		}else if (ci == ALG.MACcalculate) {
			byte[] tran = getformation.get("MACcalculate");
			System.arraycopy(tran, 0, transformation, 0, tran.length);	
		}
		return (short) (DES_BLOCK_SIZE >> (transformation[1] % 2));
	}

	/**
	 * Turns a secure-messaging command into a plain one in place. Requires external
	 * authentication; with no MAC or encryption bits the command is left as is. Lc must cover an
	 * 8-byte MAC, the data part may be at most 0xF8 bytes and, with encryption, a multiple of 8,
	 * else SW_SECURITY_STATUS_NOT_SATISFIED. Encrypted data is decrypted, its padding removed and
	 * the MAC moved up behind it; the MAC is then checked, the secure-messaging bit cleared and Lc
	 * set to the plain length. Runtime exceptions close the channel before being rethrown.
	 */
	public void unwrap_final(byte bChannel, byte[] oApduCommand) throws Exception {

		byte[] baBuffer;
		short sLength;
		RuntimeException e;

		try {
			isOpen(bChannel, EXTERNAL_DONE);
			if (sSecureLevel == EXTERNAL_DONE) {
				return;
			}

			baBuffer =  oApduCommand;
			short sApduLength = (short) (baBuffer[(short) 4] & 0xFF);
			if (sApduLength < MAC_LENGTH) {
				// Errors are collected in bChannel and reported together below.
				bChannel = CHANNEL_ERROR;
			}

			sLength = (short) (sApduLength - MAC_LENGTH);
			if (sLength > MAX_DATA_SECURE_CHANNEL) {
				bChannel = CHANNEL_ERROR;
			}

			if ((((sSecureLevel & ENC) != 0) && ((sLength % MAC_LENGTH) != 0))) {
				bChannel = CHANNEL_ERROR;
			}

			if (bChannel == CHANNEL_ERROR) {
				mCardException = new CardException();
				mCardException.setErrorCode(mCardException.SW_SECURITY_STATUS_NOT_SATISFIED);
				throw mCardException;
			}

			short sSrc, sDst;
			if ((sLength != 0) && ((sSecureLevel & ENC) != 0)) {

				initcipher(oCipher, Cipher.DECRYPT_MODE, MODE_DECRYPT, oKeyAuthEnc, zeroIv);
				Cipher oCipher2 = oCipher;

				short sLengthClear = sLength ;
				
				// SCP02 places the plain data one byte further
				short pDataOut = (short) (SCP_VALUE_02 == getSCP() ? 5 : 4);

				short sLengthWork = sLength;
				
				// decrypt APDU command data
				oCipher2.doFinal(baBuffer, 5, sLength, baBuffer, pDataOut);

				if (SCP_VALUE_02 == getSCP()) {
					// strip the 0x80 padding, looking back at most seven bytes
					short paddingIdx = 0;
					// Example: 16 decrypted bytes ending in 0x80 00 00 step back twice to 14, the
					// decrement after the loop drops the 0x80, and Lc becomes 13.
					while ((baBuffer[(short) (sLengthWork + pDataOut - 1)] != (byte) 0x80)
							&& (paddingIdx != (MAC_LENGTH - 1))) {
						paddingIdx++;
						sLengthWork--;
					}
					sLengthWork--;
					baBuffer[(short) 4] = (byte) (sLengthWork & 0xFF);
				}

				sLength = (short) (baBuffer[(short) 4] & 0xFF);

				// The received MAC still follows the encrypted data; it is moved to follow the
				// plain data, and Lc then counts data plus MAC.
				sSrc = (short) (sLengthClear + 5);
				sDst = (short) (sLength + 5);

				copyAPDUToAPDU(sSrc, sDst, CRYPTOGRAM_LENGTH, oApduCommand);
				baBuffer[4] = (byte) (sLength + CRYPTOGRAM_LENGTH);
				
			}
			
			if (SCP_VALUE_02 == getSCP()) {
				// The MAC covers the header and plain data, sLength + 5 bytes, and must match the
				// 8 bytes that follow them.
				verifyAndKeepICV(oMac_scp2, baBuffer, (short) (sLength + 5));
				
				// re-initialise after verification
				initcipher(oMac_scp2, MODE_SIGN, CIPHER, oKeyMac, zeroIv);
				oMac_scp2.update(baBuffer, (short) (sLength + 5), MAC_LENGTH);			
			}else{
				verifyAndKeepICV(oMac, baBuffer, (short) (sLength + 5));
			}						
			
			// Clears bit 0x04 of CLA so later processing sees a plain command, and sets Lc to the
			// plain data length without the MAC.
			baBuffer[0] = (byte) (baBuffer[0] & ~SECURE_MESSAGING);
			baBuffer[4] = (byte) (sLength);

		}catch ( RuntimeException ex) {
			e = ex ;
			closeSecureChannel(CHANNEL_NB);
			throw e;
		}
	}

	/**
	 * Computes the MAC over sLength bytes from offset 0 with the two logical-channel bits of CLA
	 * cleared, then restores CLA. update promotes STILL_CALL to LAST_CALL, so this is a complete
	 * MAC, and the result stays in the ICV of storage_buffer. The 8 bytes right after the data
	 * must equal it, else SW_SECURITY_STATUS_NOT_SATISFIED.
	 */
	public void verifyAndKeepICV(Cipher oCipher, byte[] baBuffer, short sLength) throws RuntimeException, CardException {

		byte bCla = baBuffer[0];
		baBuffer[0] = (byte) (bCla & (0xFF - 0x03));
		update(oCipher, baBuffer, (short) 0, sLength, STILL_CALL);

		baBuffer[0] = bCla;
		int iRet = compareToICV(baBuffer, sLength, MAC_LENGTH);

		if (iRet != 0) {
			mCardException = new CardException();
			mCardException.setErrorCode(mCardException.SW_SECURITY_STATUS_NOT_SATISFIED);
			throw mCardException;

		}
	}

	/**
	 * Unwraps only when unwrap_check returns nonzero; CardException passes through and any other
	 * failure becomes SW_SECURITY_STATUS_NOT_SATISFIED.
	 */
	public void unwrap(byte bChannel, byte[] oApduCommand) throws RuntimeException, CardException {
		byte[] baBuffer = oApduCommand;
		
		if (unwrap_check(baBuffer, bChannel) != 0) {
			try {
				unwrap_final(bChannel, oApduCommand);
			} catch (CardException e) {
				throw e;
			} catch (Exception e) {
				mCardException = new CardException();
				mCardException.setErrorCode(mCardException.SW_SECURITY_STATUS_NOT_SATISFIED);
				throw mCardException;
			}
		}
	}

	/**
	 * Checks the external authenticate command: P2 must be 0 and Lc 16, an 8-byte host cryptogram
	 * plus an 8-byte MAC. On success sSecureLevel becomes EXTERNAL_DONE ORed with P1, so P1 0x03
	 * gives 0x23. Runtime exceptions close the channel before being rethrown.
	 */
	public void verifyExternalAuthenticate(byte bChannel, byte[] oAPDUCommand) throws RuntimeException, InvalidKeyException, InvalidAlgorithmParameterException, CardException {

		des_8bytekey = 0x00;
		
		try {
			isOpen(bChannel, INIT_UPDATE_DONE);

			byte[] baBuffer = oAPDUCommand;

			short sP1 = baBuffer[(short) 2];

			// P1 0x00, 0x01 and 0x03 pass; 0x02, or anything with a bit of 0xFC set, is rejected.
			if ((short) (sP1 & VALID_EXTERNAL_AUTH) != 0 || (sP1 == INVALID_SECURITY)
					|| (baBuffer[(short)3] != 0)) {
				mCardException = new CardException();
				mCardException.setErrorCode(mCardException.SW_INCORRECT_P1P2);
				throw mCardException;
			}
			byte bLength = baBuffer[(short)4];// LC
			if (bLength != CRYPTOGRAM_LENGTH + MAC_LENGTH) {
				mCardException = new CardException();
				mCardException.setErrorCode(mCardException.SW_WRONG_LENGTH);
				throw mCardException;
			}

			// The MACs below are computed with the logical-channel bits of CLA cleared.
			baBuffer[(short) 0] = (byte) (baBuffer[(short) 0] & ~0x03);
			
			// The saved oCipher and oMac states are written into baBuffer at 0xE8 and 0xE0, giving
			// 16 bytes of input for the expected cryptogram; baBuffer must reach 0xF0 and both
			// snapshots must already exist.
			getICV(oCipher, baBuffer, (short) (OFFSET_RANDOM_ICV + SIZE_RANDOM), SIZE_RANDOM);
			Cipher macsign = oMac;
			
			getICV(macsign, baBuffer, OFFSET_RANDOM_ICV, CRYPTOGRAM_LENGTH);

			// The MAC over those 16 bytes overwrites them at 0xE0 and is compared below with the
			// host cryptogram at offset 5.
			sign(macsign, baBuffer, OFFSET_RANDOM_ICV, (short) (CRYPTOGRAM_LENGTH + MAC_LENGTH), baBuffer,
					OFFSET_RANDOM_ICV);

			// bSCP is set to 2 just before the test, so oMac_scp2 is the cipher used for the
			// command MAC.
			bSCP = 2;
			if (2 == getSCP()) {
				macsign = oMac_scp2;
			}
			// initcipher replaces storage_buffer, so the command MAC starts a fresh chain; the
			// cryptogram check below reads only baBuffer.
			initcipher(macsign, MODE_SIGN, CIPHER, oKeyMac, zeroIv);			

			if ((Util.arrayCompare(baBuffer, OFFSET_RANDOM_ICV,
					baBuffer, (short) 5, CRYPTOGRAM_LENGTH)) != 0) {
				mCardException = new CardException();
				mCardException.setErrorCode(mCardException.SW_CRYPTOGRAM_NOT_VERIFIED);		
				throw mCardException;
			}

			// The command MAC covers the header and the cryptogram, 13 bytes, and must match the 8
			// bytes at offset 13.
			verifyAndKeepICV(macsign, baBuffer, (short) (5 + CRYPTOGRAM_LENGTH));
			if (2 == getSCP()) {
				// re-initialise after verification
				initcipher(macsign, MODE_SIGN, CIPHER, oKeyMac, zeroIv);
				macsign.update(baBuffer, (short)0, (short) (5 + CRYPTOGRAM_LENGTH));			
			}

			sSecureLevel = (short) (EXTERNAL_DONE | sP1);

		} catch ( RuntimeException e) {
			closeSecureChannel(CHANNEL_NB);
			throw e;
		}
	}

	public short wrap(byte[] baBuffer, short sOffset, short sLength) throws ArrayIndexOutOfBoundsException {
		
		return sLength;
	}

	/**
	 * Returns 0 to process a command as plain or 1 to unwrap it. When getSecurityLevel is 0 and
	 * initialize update is not pending, a plain CLA returns 0 and a secure-messaging CLA is
	 * rejected if any sSecureLevel bit is set, else returns 1 only after a session reset.
	 * Otherwise plain commands are accepted only at level 0x80 and secure-messaging ones only at
	 * other levels on CHANNEL_NB. Example: level 0x81 with CLA 0x84 returns 1, with CLA 0x80
	 * throws. Any exception closes the channel.
	 */
	public short unwrap_check(byte[] baBuffer, byte bChannel)
			throws RuntimeException, CardException{

		try {
			/** 获取安全级别 **/
			byte bSecurityLevel = getSecurityLevel();

			// The INIT_UPDATE_DONE state maps to level 0 in getSecurityLevel but is sent to the
			// branches below instead.
			if (((bSecurityLevel == Session.NO_SECURITY_LEVEL) && (sSecureLevel != INIT_UPDATE_DONE))) {

				if ((baBuffer[(short) 0] & SECURE_MESSAGING) == 0) {
					return 0;
				}
				if (sSecureLevel != 0) {
					mCardException = new CardException();
					mCardException.setErrorCode(mCardException.SW_SECURITY_STATUS_NOT_SATISFIED);		
					throw mCardException;
				}
				if (bSessionReset == 0) {
					return 0;
				}
			} else if ((baBuffer[(short) 0] & SECURE_MESSAGING) == 0) {
				if(bSecurityLevel != (byte)0x80) {
					mCardException = new CardException();
					mCardException.setErrorCode(mCardException.SW_CONDITIONS_NOT_SATISFIED);		
					throw mCardException;
				}				
				return 0;

			} else if (bSecurityLevel == (byte)0x80) {
				mCardException = new CardException();
				mCardException.setErrorCode(mCardException.SW_CONDITIONS_NOT_SATISFIED);		
				throw mCardException;
			}
			else if (bChannel != CHANNEL_NB) {
				mCardException = new CardException();
				mCardException.setErrorCode(mCardException.SW_SECURITY_STATUS_NOT_SATISFIED);		
				throw mCardException;
			}
			return 1;
		} catch ( Exception e) {
			closeSecureChannel(CHANNEL_NB);
			throw e;
		}		
	}

	/**
	 * Unwraps in place and returns the length of the resulting command, header plus Lc. The result
	 * of unwrap_check is not used, so unwrap_final runs for plain commands as well and needs
	 * external authentication to have completed.
	 */
	public short unwrap(byte[] baBuffer, short sOffset, short sLength) throws RuntimeException, CardException {
		
		// commands coming from the cloud are passed through unchanged
		if (isComeFromCloud) {
			return 0;
		}
		
		unwrap_check(baBuffer, CHANNEL_NB);
		try {
			unwrap_final(CHANNEL_NB, baBuffer);
		} catch (CardException e) {
			throw e;
		} catch (Exception e) {
			mCardException = new CardException();
			mCardException.setErrorCode(mCardException.SW_SECURITY_STATUS_NOT_SATISFIED);
			throw mCardException;
		}
		
		return (short)(baBuffer[4] + 5);
	}

	/**
	 * Decrypts sLengthIn bytes in place under the key-encryption key with oDerivation, block by
	 * block through doFinalECB. The length must be a multiple of 8 and external authentication
	 * done. Always returns 0.
	 */
	public synchronized short decryptData(byte[] baBufferIn, short sOffsetIn, short sLengthIn) throws CardException {

		if ((sSecureLevel & EXTERNAL_DONE) == 0) {
			mCardException = new CardException();
			mCardException.setErrorCode(mCardException.SW_CONDITIONS_NOT_SATISFIED);
			throw mCardException;
		}

		if ((sLengthIn % MAC_LENGTH) != 0) {
			mCardException = new CardException();
			mCardException.setErrorCode(mCardException.SW_WRONG_LENGTH);
			throw mCardException;
		}

		// getCipher initialises oDerivation, which also gives it a fresh storage_buffer with a
		// zero byte count for doFinalECB.
		Cipher oDecipher = getCipher(oKEK, 1);
		if (getSCP() == 0x02) {
			oDecipher = getCipher(oKeyKek, 1);
		}	
		
		doFinalECB(oDecipher, baBufferIn, sOffsetIn, sLengthIn, baBufferIn, sOffsetIn);
		return 0;
	}

	/**
	 * Encrypts in place with oDerivation under the key-encryption key in CBC with a zero IV,
	 * calling the JCE cipher directly; with NoPadding the JCE throws IllegalBlockSizeException
	 * unless the length is a multiple of 8. Returns the number of bytes written.
	 */
	public synchronized short encryptData(byte[] baBufferIn, short sOffsetIn, short sLengthIn)
			throws ShortBufferException, IllegalBlockSizeException, BadPaddingException, CardException {

		if ((sSecureLevel & EXTERNAL_DONE) == 0) {
			mCardException = new CardException();
			mCardException.setErrorCode(mCardException.SW_SECURITY_STATUS_NOT_SATISFIED);
			throw mCardException;
		}

		Cipher oDecipher = getCipher(oKEK, 1);
		if (getSCP() == 0x02) {
			oDecipher = getCipher(oKeyKek, 1);
		}		
		
		// Re-initialised for encryption after getCipher set it up for decryption.
		initcipher(oDecipher, Cipher.ENCRYPT_MODE, 1, getSCP() == 0x02 ? oKeyKek : oKEK, zeroIv);
		return (short) oDecipher.doFinal(baBufferIn, sOffsetIn, sLengthIn, baBufferIn, sOffsetIn);
	}

	/**
	 * Ignores failures, so it can be called whether or not a channel is open.
	 */
	public void resetSecurity() {
		try {
			closeSecureChannel();
		} catch (Exception e) {
		}
	}

	/**
	 * Maps sSecureLevel to a level byte: ENC to 0x02, MAC to 0x01 and EXTERNAL_DONE to 0x80;
	 * INIT_UPDATE_DONE is not reflected. Example: 0x23 gives 0x83.
	 */
	public byte getSecurityLevel() {
		byte bByteMode = 0x00;

		if ((sSecureLevel & ENC) != 0) {
			bByteMode |= C_DECRYPTION;
		}
		if ((sSecureLevel & MAC) != 0) {
			bByteMode |= C_MAC;
		}
		if ((sSecureLevel & EXTERNAL_DONE) != 0) {
			bByteMode |= AUTHENTICATED;
		}
		return bByteMode;
	}

	public byte getSCP() {
		return Session.bSCP;
	}
	
	/**
	 * Returns the shared oCipher initialised for encryption (opmode 1) under oKey with a zero IV,
	 * with bMode recorded as the buffer mode.
	 */
	public Cipher getCipher_SCP2(Key oKey, byte bMode) throws CardException {
		Cipher oDecipher = oCipher;
		initcipher(oDecipher, (byte) 1, bMode, oKey, zeroIv);
		return oDecipher;
	}
	
	/**
	 * Derives a session key by encrypting the 16 bytes at 0x21 with oCipher through the manual CBC
	 * doFinal, writing them at 0xF0 and building the key with setKey; baBuffer must be at least
	 * 256 bytes. Failures become SW_REF_DATA_NOT_FOUND.
	 */
	public Key setSessionKey_SCP2(Key oKey, Key oSession, byte[] baBuffer) throws CardException {

		try {
			// use the oCipher
			Cipher ci = getCipher_SCP2(oKey, MODE_ENCRYPT);
			doFinal(ci, baBuffer, OFFSET_RANDOM_SESSION_KEY, KEY_LENGTH, baBuffer,
					OFFSET_KEK);
		} catch (Exception e) {
			mCardException = new CardException();
			mCardException.setErrorCode(mCardException.SW_REF_DATA_NOT_FOUND);
			throw mCardException;
		}
		return setKey(oSession, baBuffer, OFFSET_KEK, KEY_LENGTH);
	}

	/**
	 * Sets up a cipher and the shared chaining state for it. For each listed cipher it writes
	 * transformation, saves a copy in getformation and allocates a new storage_buffer with a zero
	 * count and the mode byte, which drops any chain in progress; the MAC ciphers record
	 * MODE_VERIFY whatever storemode is. When the cipher's algorithm does not start with the
	 * key's, setcipherKey adapts the key first: a DESede key on DES/CBC is adapted, a DES key on
	 * DESede/CBC is not. Key and parameter errors from init are ignored.
	 */
	public void initcipher(Cipher cipher,int opmode, int storemode, Key key, AlgorithmParameterSpec params) throws CardException {
		byte[] getfor;
		// ALG.cipherDES shares oDerivation's layout and getformation entry.
		if ((cipher == oDerivation) || (cipher == ALG.cipherDES)) {
			transformation[1] = 5;
			transformation[0] = 5;
			getfor = new byte[2];
			System.arraycopy(transformation, 0, getfor, 0, transformation.length);
			getformation.put("oDerivation", getfor);
			// Only ICV_OFFSET bytes and no room for an ICV, so this buffer suits doFinalECB but
			// not the ICV methods.
			storage_buffer = new byte[ICV_OFFSET];
			initstorage_buffer(key,storemode);
		} else if (cipher == oCipher)
		{
			transformation[1] = 1;
			transformation[0] = ALG_DES_CBC_NOPAD;
			getfor = new byte[2];
			System.arraycopy(transformation, 0, getfor, 0, transformation.length);
			getformation.put("oCipher", getfor);
			storage_buffer = new byte[ICV_OFFSET + DES_BLOCK_SIZE];
			Util.arrayFillNonAtomic(storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE, (byte) 0x00);
			initstorage_buffer(key,storemode);
		}
		else if (cipher == oMac) {
			transformation[1] = ALG_DES_MAC8_ISO9797_M2;
			transformation[0] = ALG_DES_CBC_ISO9797_M2;
			getfor = new byte[2];
			System.arraycopy(transformation, 0, getfor, 0, transformation.length);
			getformation.put("oMac", getfor);
			storage_buffer = new byte[ICV_OFFSET + DES_BLOCK_SIZE];
			Util.arrayFillNonAtomic(storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE, (byte) 0x00);
			initstorage_buffer(key, MODE_VERIFY);
		} else if (cipher == oMac_scp2) {
			transformation[1] = ALG_DES_MAC8_ISO9797_1_M2_ALG3;
			transformation[0] = ALG_DES_CBC_ISO9797_M2_ALGO3;
			getfor = new byte[2];
			System.arraycopy(transformation, 0, getfor, 0, transformation.length);
			getformation.put("oMac_scp2", getfor);
			storage_buffer = new byte[ICV_OFFSET + DES_BLOCK_SIZE];
			initstorage_buffer(key, MODE_VERIFY);		
		} else if (cipher == ALG.MACcalculate) {
			transformation[1] = ALG_DES_MAC8_ISO9797_1_M2_ALG3;
			transformation[0] = ALG_DES_CBC_ISO9797_M2_ALGO3;
			getfor = new byte[2];
			System.arraycopy(transformation, 0, getfor, 0, transformation.length);
			getformation.put("MACcalculate", getfor);
			storage_buffer = new byte[ICV_OFFSET + DES_BLOCK_SIZE];
			initstorage_buffer(key, MODE_VERIFY);
		}

		if(!cipher.getAlgorithm().startsWith(key.getAlgorithm())){
			key = setcipherKey(cipher, key);
		}
		
		if (params == null) {
			try {
				cipher.init(opmode, key);
			} catch (InvalidKeyException e) {
			}
		} else {
			try {
				cipher.init(opmode, key, params);
			} catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
			}
		}
	}
	
	
	/**
	 * After initcipher, preloads the ICV with bLen bytes of bArray; bLen may be at most 8, and the
	 * cipher's buffer must have room for the ICV.
	 */
	public void init(Cipher cipher,Key theKey,int androidcipher,int encryptMode, byte[] bArray,
			short bOff, short bLen) throws CardException {
		initcipher(cipher, androidcipher, encryptMode, theKey, zeroIv);
		Util.arrayCopyNonAtomic(bArray, bOff, storage_buffer, (byte) ICV_OFFSET, bLen);
	}

	/**
	 * Starts a new block accumulation: a zero byte count, and the mode byte later read by
	 * RSAdoFinal and ComputeRSA.
	 */
	public  void initstorage_buffer(Key theKey, int theMode) {
		storage_buffer[0] = 0;
		storage_buffer[MODE_OFFSET] = (byte) theMode;
	}
	
	/**
	 * Still a complete MAC, since the called update promotes STILL_CALL to LAST_CALL.
	 */
	public void update(Cipher cipher, byte[] inBuff, short sOffset, short sLength) throws CardException
	{
		update(cipher, inBuff, sOffset, sLength, STILL_CALL);
	}
	
	/**
	 * With flag 1, 2 or 3 this leaves the final block unencrypted for a later call; only flag 0
	 * completes it.
	 */
	public void update(Cipher cipher, int flag, byte[] inBuff, short sOffset, short sLength) throws CardException
	{
		update(cipher, flag,  inBuff, sOffset, sLength, STILL_CALL);
	}
	
	
	
	/**
	 * Hashes length bytes of inBuff with sha1Engine when the algorithm name contains SHA and with
	 * md5Engine otherwise, into a scratch array of length bytes, then copies it to outBuff at
	 * outOffset, cut off at the end of outBuff. Returns the input length.
	 */
	public short doFinal(MessageDigest mes, byte[] inBuff, short sOffset, short length, byte[] outBuff, short outOffset )
	{
		byte[] Buff = new byte[length];
		if (mes.getAlgorithm().contains("SHA")) {
			sha1Engine(mes, Buff, (short) 0, inBuff, sOffset, length, (short) 1);
		}else {
			md5Engine(mes, Buff, (short) 0, inBuff, sOffset, length, (short) 1);
		}
		
		if((Buff.length + outOffset) < outBuff.length){
			System.arraycopy(Buff, 0, outBuff, outOffset, Buff.length);
		}else {
			System.arraycopy(Buff, 0, outBuff, outOffset, (outBuff.length -outOffset));
		}
		
	
		return length;
	}
	
	/**
	 * Hashes a copy of length bytes at offset and writes the digest at the start of state; any
	 * exception, such as state being shorter than the digest, is ignored.
	 */
	public  void sha1Engine(MessageDigest sha, byte[] state, short stOfs,
			byte[] data, short offset, short length,short lastBlock) {
		try {		
			byte[] temp = new byte[length];
			System.arraycopy(data, offset, temp, 0, length);
			sha.update(temp);
			sha.digest(state, 0, state.length);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Hashes the slice directly and writes the digest at stOfs; a DigestException, as when the
	 * space after stOfs is smaller than the digest, is ignored.
	 */
	public  void md5Engine(MessageDigest md, byte[] state, short stOfs,
			byte[] data, short offset, short length, short lastBlock) {
		try {					
			md.update(data, offset, length);
			md.digest(state, stOfs, state.length - stOfs);
		} catch (DigestException e) {
		}
	}
	
	
	/**
	 * Appends sLength bytes to message; empty input changes nothing. The first call sizes message
	 * to exactly 2 + sLength bytes and later calls append after the stored length without growing
	 * it. Output parameters are not written. Returns 0.
	 */
	public short rsaupdate(byte[] inBuff, short sOffset, short sLength, byte[] outBuff, short outOffset)
			throws MediaCodec.CryptoException {

		short messageSize = 0;
		
		if (sLength != 0) {

			if (message == null) {
				messageSize = 0;
				long i = 2 + messageSize + sLength;
				message = new byte[(short) i];
			} else{
				messageSize = GetShort(message, (short) 0);
			}

			Util.arrayCopy(inBuff, sOffset, message, (short) (2 + messageSize), sLength);

			SetShort(message, (short) 0, (short) (messageSize + sLength));
		}
		return 0;
	}
	
	
	public static short GetShort(byte[] key, short KeyOffset) {
		return key[KeyOffset];
	}

	/**
	 * Writes the bytes from HandleData.shortToByteArray at KeyOffset only when they fit; otherwise
	 * nothing is written.
	 */
	public static void SetShort(byte[] key, short KeyOffset, short value) {
		byte[] shortvalue = HandleData.shortToByteArray(value);

		if ((key.length - KeyOffset)>=shortvalue.length) {
			System.arraycopy(shortvalue, 0, key, KeyOffset, shortvalue.length);
		}

	}

	/**
	 * Finishes an RSA operation, using the input buffered in message, with this input appended,
	 * when there is any. PKCS#1 in encrypt mode allows empty input (returning 0) and at most the
	 * block size minus 11 bytes, e.g. 117 of 128, since 128 - 117 - 3 = 8; every other case needs
	 * exactly the block size. ComputeRSA failures become otherError, and the buffered length is
	 * reset afterwards.
	 */
	public short RSAdoFinal(Cipher cipher, byte[] input, short inOffset, short inLength, byte[] output, short outOffset) throws CardException {
		short keySize = (short) cipher.getBlockSize();
		
		if (message != null && GetShort(message, (short) 0) != 0) {
			this.rsaupdate(input, inOffset, inLength, output, outOffset);
			input = message;
			inOffset = 2;
			inLength = GetShort(message, (short) 0);
			
		}else if(transformation[0] == ALG_RSA_NOPAD){
			if (inLength == 0) {
				mCardException = new CardException();
				mCardException.setErrorCode(mCardException.otherError);		
				throw mCardException;
			}
		}
		
		// Without prior set-up a buffer is created in encrypt mode, so ComputeRSA takes the
		// private-key path.
		if(storage_buffer == null){	
			storage_buffer = new byte[ICV_OFFSET + DES_BLOCK_SIZE];
			storage_buffer[MODE_OFFSET] = MODE_ENCRYPT;
		}
		
		if (((transformation[0] == ALG_RSA_PKCS1) && (storage_buffer[MODE_OFFSET] == MODE_ENCRYPT)))
		{
			if (inLength == 0) {
				return 0;
			}
			
			if ((short) (keySize - inLength - 3) < 8) {
				mCardException = new CardException();
				mCardException.setErrorCode(mCardException.otherError);		
				throw mCardException;
			}
		} else 
			if (inLength != keySize) {
			mCardException = new CardException();
			mCardException.setErrorCode(mCardException.otherError);		
			throw mCardException;
		}

		short outputSize;
		try {
			outputSize  = ComputeRSA(cipher, input, inOffset, inLength, output, outOffset, (byte) 2, Util.makeShort(storage_buffer[MODE_OFFSET], transformation[0]));
		} catch (MediaCodec.CryptoException e) {
			mCardException = new CardException();
			mCardException.setErrorCode(mCardException.otherError);		
			throw mCardException;
		}

		// RSA doFinal should reset message size
		if (message != null)
			SetShort(message, (short) 0, (short) 0);

		return outputSize;		
	}

	/**
	 * In encrypt mode builds the private key from initPriKeySpec, if set, and encrypts with it;
	 * otherwise builds the public key from initPubKeySpec and decrypts. Without a spec the cipher
	 * keeps its earlier initialisation. Only the private-key doFinal reports failure, with error
	 * bytes 0x69 0x77. Returns the cipher block size rather than the bytes written.
	 */
	public short ComputeRSA(Cipher cipher, byte[] input,short inOff, short inLength, byte[] output, short outoff, byte caller, short modeAndAlgo) throws CardException {
		KeyFactory keyFactory = null;
		try {
			keyFactory = KeyFactory.getInstance("RSA");
		} catch (NoSuchAlgorithmException e) {
		}

		if (storage_buffer[MODE_OFFSET] == MODE_ENCRYPT) {// private key operation
			if (initPriKeySpec != null) {
				try {
					PrivateKey pri = keyFactory.generatePrivate(initPriKeySpec);
					cipher.init(Cipher.ENCRYPT_MODE, pri);
				} catch (InvalidKeySpecException e) {
				} catch (InvalidKeyException e) {
				}

			}
			try {
				cipher.doFinal(input, inOff, inLength, output, outoff);
			} catch (Exception e) {
				mCardException = new CardException();
				mCardException.setErrorCode(new byte[] { 0x69, 0x77 });
				throw mCardException;
			}

		} else {// public key operation

			if (initPubKeySpec != null) {
				PublicKey crtkey = null;
				try {
					crtkey = keyFactory.generatePublic(initPubKeySpec);
				} catch (InvalidKeySpecException e) {
				}

				try {
					cipher.init(Cipher.DECRYPT_MODE, crtkey);
				} catch (InvalidKeyException e) {
				}

			}
			try {
				cipher.doFinal(input, inOff, inLength, output, outoff);
			} catch (IllegalBlockSizeException e) {
			} catch (BadPaddingException | ShortBufferException e) {
			}
		}
		return (short) cipher.getBlockSize();

	}

	/**
	 * RSAinit, initCRTParam and initCRTPubKey are thin init wrappers that ignore
	 * InvalidKeyException.
	 */
	public void RSAinit(Cipher ciher, int opmode, Key key) {
		try {
			ciher.init(opmode, key);
		} catch (InvalidKeyException e) {
		}
	}

	/**
	 * Builds RSA keys from prime bytes: p and q are read as big-endian values of length bytes at
	 * off, and e defaults to 65537 when ee is null and is stepped by 2 until coprime with p-1 and
	 * q-1, so 3 moves to 5 when 3 divides p-1 and 5 divides neither. d is the inverse of e modulo
	 * (p-1)(q-1), and dp and dq are derived from it. Stores public and private specs for
	 * ComputeRSA and returns the CRT key, or pct unchanged if generation fails.
	 */
	public RSAPrivateCrtKey setCRTparam(RSAPrivateCrtKey pct, byte[] pp, byte[] qq, byte[] dpp, byte[] dqq, byte[] qinv,
			short off, short length, byte[] ee) {

		BigInteger p, q;

		byte[] P = new byte[length];
		System.arraycopy(pp, off, P, 0, P.length);

		byte[] Q = new byte[length];
		System.arraycopy(qq, off, Q, 0, Q.length);

		byte[] DP = new byte[length];
		System.arraycopy(dpp, off, DP, 0, DP.length);

		byte[] DQ = new byte[length];
		System.arraycopy(dqq, off, DQ, 0, DQ.length);

		byte[] QINV = new byte[length];
		System.arraycopy(qinv, off, QINV, 0, QINV.length);

		String bigP = HandleData.bytesToHexString1(P);
		String bigQ = HandleData.bytesToHexString1(Q);

		p = new BigInteger(bigP, 16);
		q = new BigInteger(bigQ, 16);

		BigInteger e;
		if (ee != null) {
			e = new BigInteger(HandleData.bytesToHexString1(ee), 16);
		} else {
			e = new BigInteger("010001", 16);
		}

		BigInteger m = p.multiply(q); // modulus
		// step e until it is coprime with both p-1 and q-1
		while (!(p.subtract(BigInteger.ONE).gcd(e)).equals(BigInteger.ONE)
				|| !(q.subtract(BigInteger.ONE).gcd(e)).equals(BigInteger.ONE)) {
			e = e.add(BigInteger.ONE).add(BigInteger.ONE);
		}

		BigInteger d = e.modInverse((p.subtract(BigInteger.ONE)).multiply(q.subtract(BigInteger.ONE))); // private
																										// exponent

		BigInteger dp = d.mod(p.subtract(BigInteger.ONE));

		BigInteger dq = d.mod(q.subtract(BigInteger.ONE));

		String bigQINV = HandleData.bytesToHexString1(QINV);

		BigInteger u = new BigInteger(bigQINV, 16);

		initPubKeySpec = new RSAPublicKeySpec(m, e);
		initPriKeySpec = new RSAPrivateKeySpec(m, d);

		KeyFactory keyFactory = null;
		try {
			keyFactory = KeyFactory.getInstance("RSA");
		} catch (Exception e1) {
		}

		RSAPrivateCrtKeySpec rsaPrivCrtKS;
		try {
			rsaPrivCrtKS = new RSAPrivateCrtKeySpec(m, e, d, p, q, dp, dq, u);
			pct = (RSAPrivateCrtKey) keyFactory.generatePrivate(rsaPrivCrtKS);
		} catch (InvalidKeySpecException e2) {
		}

		return pct;
	}

	public void initCRTParam(Cipher cipher, int mode, RSAPrivateCrtKey pct) {
		try {
			cipher.init(mode, pct);
		} catch (InvalidKeyException e) {
		}
	}

	/**
	 * Builds an RSAPrivateKey from modulus bytes m and exponent bytes e; the local initPubKeySpec
	 * shadows the field, which keeps its value. Returns RSAKey unchanged if generation fails.
	 */
	public RSAPrivateKey setCRTPublicKey(RSAPrivateKey RSAKey, byte[] m, int off, int mlen, byte[] e, int eoff,
			int elen) {
		BigInteger mm, ee;

		byte[] N = new byte[mlen];
		byte[] D = new byte[elen];

		System.arraycopy(m, off, N, 0, N.length);
		System.arraycopy(e, eoff, D, 0, D.length);

		String bigm = HandleData.bytesToHexString1(N);
		String bige = HandleData.bytesToHexString1(D);

		mm = new BigInteger(bigm, 16);
		ee = new BigInteger(bige, 16);

		RSAPrivateKeySpec initPubKeySpec = new RSAPrivateKeySpec(mm, ee);

		KeyFactory keyFactory = null;
		try {
			keyFactory = KeyFactory.getInstance("RSA");
		} catch (Exception e2) {
		}

		try {
			RSAKey = (RSAPrivateKey) keyFactory.generatePrivate(initPubKeySpec);
		} catch (InvalidKeySpecException e2) {
		}

		return RSAKey;
	}

	public void initCRTPubKey(Cipher cipher, int mode, Key key) {
		try {
			cipher.init(mode, key);
		} catch (InvalidKeyException e) {

		}
	}
	
	
	
	/**
	 * CBC with explicit chaining: storage_buffer is zeroed so the chain starts from zero, each
	 * 8-byte block is XORed with the previous output kept at offsets 10 to 17, and the
	 * seven-argument loopDesEngine writes it to outBuff. Needs a buffer of at least 18 bytes, such
	 * as oCipher's 19. Example for 16 bytes: block one goes to outBuff[0..7] and into the chain;
	 * block two is held at the break and written to outBuff[8..15] by the final call.
	 */
	public short doFinal(Cipher ciphercbc, byte[] inBuff, short sOffset, short sLength, byte[] outBuff, short outOffset)
	{
		short sReturn = 0;

		Arrays.fill(storage_buffer, (byte) 0x00);

		while (sLength > 0) {
			short stored_data = storage_buffer[0];
			if (stored_data != DES_BLOCK_SIZE) {
				short length_to_copy = (short) (DES_BLOCK_SIZE - stored_data);
				if (sLength <= length_to_copy) {
					length_to_copy = sLength;
				}
				Util.arrayCopyNonAtomic(inBuff, sOffset, storage_buffer, (short) (stored_data + 1), length_to_copy);

				// CBC chaining with the previous output block kept at offset 10
				for (byte cnt = 0; cnt < DES_BLOCK_SIZE; cnt++)
					storage_buffer[cnt + 1] ^= storage_buffer[cnt + ICV_OFFSET - 1];

				sLength = (short) (sLength - length_to_copy);
				sOffset = (short) (sOffset + length_to_copy);

				storage_buffer[0] += length_to_copy;
			}
			if (sLength == 0) {
				break;
			}
			storage_buffer[0] = 0;
			sReturn += loopDesEngine(ciphercbc, storage_buffer, (short) 1, DES_BLOCK_SIZE, (byte) 0, outBuff, outOffset);

			Util.arrayCopyNonAtomic(outBuff, outOffset, storage_buffer, (short) (ICV_OFFSET - 1), DES_BLOCK_SIZE);

			outOffset = (short) (outOffset + DES_BLOCK_SIZE);

		}

		// Processes the held block; with no input at all except is 0 and nothing is written.
		byte except = storage_buffer[0];
		storage_buffer[0] = 0;
		sReturn += loopDesEngine(ciphercbc, storage_buffer, (short) 1, except, LAST_CALL, outBuff, outOffset);
		return sReturn;
	}
	
	
	/**
	 * ECB over the input: blocks are gathered in storage_buffer without chaining, and
	 * loopDesEngineECB writes each full block to the next 8 bytes of outBuff, the last one on the
	 * LAST_CALL pass. It continues from the byte count already in storage_buffer[0], which
	 * initcipher sets to 0.
	 */
	public short doFinalECB(Cipher cipher, byte[] inBuff, short sOffset, short sLength, byte[] outBuff, short outOffset)
	{
		short sReturn = 0;
		
		while (sLength > 0) {
			short stored_data = this.storage_buffer[0];
			if (stored_data != DES_BLOCK_SIZE) {
				short length_to_copy = (short) (DES_BLOCK_SIZE - stored_data);
				if (sLength <= length_to_copy) {
					length_to_copy = sLength;
				}
				Util.arrayCopyNonAtomic(inBuff, sOffset, this.storage_buffer, (short) (stored_data + 1), length_to_copy);
				sLength = (short) (sLength - length_to_copy);
				sOffset = (short) (sOffset + length_to_copy);
				storage_buffer[0] += length_to_copy;
			}
			if (sLength == 0) {
				break;
			}
			this.storage_buffer[0] = 0;
			sReturn += this.loopDesEngineECB(cipher, this.storage_buffer, (short) 1, DES_BLOCK_SIZE, STILL_CALL, outBuff, outOffset);
			outOffset = (short) (outOffset + DES_BLOCK_SIZE);
		}
		
		byte except = this.storage_buffer[0];
		this.storage_buffer[0] = 0;
		sReturn += this.loopDesEngineECB(cipher, this.storage_buffer, (short) 1, except, LAST_CALL, outBuff, outOffset);
		return sReturn;
	}
	
	/**
	 * Processes one block from inBuff into outBuff. Padding is added only on LAST_CALL when the
	 * low two bits of transformation[0] are not ALGO_NOPAD; oDerivation (5) and oCipher (1) both
	 * give ALGO_NOPAD, so decryptData adds none. The cipher's doFinal runs when keyinfo is 8 or
	 * 16, and its exceptions are ignored.
	 */
	public  short loopDesEngineECB (Cipher cipher, byte[] inBuff, short sOffset, short sLength, byte mode , byte[] outBuff, short outOffset) {		
		byte[] keyBufs = new byte[24];

		byte paddingType = (byte) (transformation[0] & 0x03);
		byte[] tempRam = new byte[264];
		System.arraycopy(storage_buffer, 1, tempRam, 1, storage_buffer[0]);
		System.arraycopy(inBuff, sOffset, tempRam, storage_buffer[0], sLength);	
		sLength = (short)(storage_buffer[0] + sLength);
		byte padding_length = 0;
		
		// padding only on the last call and only when a padding scheme is selected
		if (paddingType != ALGO_NOPAD && (mode & LAST_CALL) == LAST_CALL) 
		{
			// Example: with 5 bytes M1 gives 8 - 1 - (4 & 7) = 3 and M2 gives 8 - (5 & 7) = 3;
			// with 8 bytes M1 gives 0 and M2 a whole extra block of 8.
			if (paddingType == ALGO_M1)
			{
				padding_length = (sLength == 0 ? (byte)DES_BLOCK_SIZE : (byte) (DES_BLOCK_SIZE - 1 - (((byte)sLength - 1) & (DES_BLOCK_SIZE - 1))));
			}
			else
			{
				padding_length = (byte) (DES_BLOCK_SIZE - ((byte)sLength & (DES_BLOCK_SIZE - 1)));
			}			
			tempRam[sLength] = (byte) (paddingType == ALGO_M1 ? 0x00 : 0x80 );

			sLength++;
			short copy_for_padding = sLength;
			while (copy_for_padding < (short)tempRam.length) 
				tempRam[copy_for_padding++] = 0;  		
		}

		byte nbturn = (byte) ((sLength + padding_length) >> 3);
		
		while (nbturn != 0) {
			nbturn--;
			
			byte des_lib_parameter = 0;

			if ((des_lib_parameter & 0x02) == 0) {
				byte keyLen = (byte) keyinfo;

				byte[] tempBuf = new byte[sLength];
				System.arraycopy(tempRam, 0, tempBuf, 0, sLength);	

				if (keyLen == 8) {
					byte[] keydes = new byte[8];
					System.arraycopy(keyBufs, 1, keydes, 0, 8);
					try {
						tempBuf = cipher.doFinal(tempBuf);
					} catch (Exception e) {
					}
				} else if (keyLen == 16) {
					try {
						tempBuf = cipher.doFinal(tempBuf);
					} catch (IllegalBlockSizeException | BadPaddingException e) {
					}
				}

				System.arraycopy(tempBuf,0, outBuff,outOffset,sLength);
			}
		}
		return sLength;
	}
	
	
	/**
	 * Seven-argument engine for doFinal: encrypts one block with ciphercbc and copies it to
	 * outBuff at outOffset, the same way for DES and DESede ciphers. Padding follows the rule in
	 * loopDesEngineECB. Returns the bytes written, 0 when sLength is 0.
	 */
	public short loopDesEngine(Cipher ciphercbc, byte[] inBuff, short sOffset, short sLength, byte mode, byte[] outBuff,
			short outOffset) {
		byte paddingType = (byte) (transformation[0] & 0x03);
		byte[] tempRam = new byte[264];
		System.arraycopy(storage_buffer, 1, tempRam, 1, storage_buffer[0]);		
		System.arraycopy(inBuff, sOffset, tempRam, storage_buffer[0], sLength);	
		sLength = (short)(storage_buffer[0] + sLength);
		byte padding_length = 0;
		
		// padding only on the last call and only when a padding scheme is selected
		if (paddingType != ALGO_NOPAD && (mode & LAST_CALL) == LAST_CALL) 
		{
			if (paddingType == ALGO_M1)
			{
				padding_length = (sLength == 0 ? (byte)DES_BLOCK_SIZE : (byte) (DES_BLOCK_SIZE - 1 - (((byte)sLength - 1) & (DES_BLOCK_SIZE - 1))));
			}
			else
			{
				padding_length = (byte) (DES_BLOCK_SIZE - ((byte)sLength & (DES_BLOCK_SIZE - 1)));
			}			
			tempRam[sLength] = (byte) (paddingType == ALGO_M1 ? 0x00 : 0x80 );

			sLength++;
			short copy_for_padding = sLength;
			while (copy_for_padding < (short)tempRam.length) 
				tempRam[copy_for_padding++] = 0;  		
		}

		byte nbturn = (byte) ((sLength + padding_length) >> 3);
		while (nbturn != 0) {
			nbturn--;

			byte des_lib_parameter = 0;
			if ((des_lib_parameter & 0x02) == 0) {
				byte keyLen = ciphercbc.getAlgorithm().contains("DESede") ? (byte) 24 : (byte) 8;

				byte[] tempBuf = new byte[sLength];
				System.arraycopy(tempRam, 0, tempBuf, 0, sLength);	

				if (keyLen == 8) {
					try {
						tempBuf = ciphercbc.doFinal(tempBuf);
					} catch (Exception e) {
					}
				} else if (keyLen == 24) {
					try {
						tempBuf = ciphercbc.doFinal(tempBuf);
					} catch (IllegalBlockSizeException | BadPaddingException e) {
					}
				}

				System.arraycopy(tempBuf, 0, outBuff, outOffset, sLength);
			}
		}
		return sLength;
	}

	/**
	 * Returns 0 when length bytes at sOffset match the start of the ICV.
	 */
	public short compareToICV(byte[] baBuffer, short sOffset, short length) {
		return Util.arrayCompare(baBuffer, sOffset, storage_buffer, ICV_OFFSET, length);
	}

	/**
	 * Sets the ICV without saving a per-cipher snapshot.
	 */
	public void setICV(byte[] baBuffer, short sOffset) {		
		Util.arrayCopyNonAtomic(baBuffer, sOffset, storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE);		
	}
	
	// also keeps a copy of the state per cipher so it can be restored by getICV
	public void setICV(Cipher cipher, byte[] baBuffer, short sOffset) {		
		Util.arrayCopyNonAtomic(baBuffer, sOffset, storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE);	
		
		// oMac and ALG.MACcalculate share one snapshot, so saving one replaces the other; other
		// ciphers are not saved.
		if(cipher == oMac){
			oMacstorage_buffer = new byte[storage_buffer.length];
			System.arraycopy(storage_buffer, 0, oMacstorage_buffer, 0, storage_buffer.length);
			
		}else if (cipher == oCipher) {
			oCipherstorage_buffer = new byte[storage_buffer.length];
			System.arraycopy(storage_buffer, 0, oCipherstorage_buffer, 0, storage_buffer.length);
		}
		else if (cipher == ALG.MACcalculate) {
			oMacstorage_buffer = new byte[storage_buffer.length];
			System.arraycopy(storage_buffer, 0, oMacstorage_buffer, 0, storage_buffer.length);
		}
	}

	/**
	 * Restores the snapshot and transformation saved for oMac, oCipher or ALG.MACcalculate, copies
	 * length ICV bytes out and clears the ICV. The snapshot must exist and storage_buffer must be
	 * at least as long as it; for any other cipher the current buffer is read.
	 */
	public void getICV(Cipher cipher, byte[] baBuffer, short sOffset, short length) {
		
		if (cipher == oMac) {
			System.arraycopy(oMacstorage_buffer, 0, storage_buffer, 0, oMacstorage_buffer.length);
			byte[] tran = getformation.get("oMac");
			System.arraycopy(tran, 0, transformation, 0, tran.length);
		} else if (cipher == oCipher) {
			System.arraycopy(oCipherstorage_buffer, 0, storage_buffer, 0, oCipherstorage_buffer.length);
			byte[] tran = getformation.get("oCipher");
			System.arraycopy(tran, 0, transformation, 0, tran.length);
		}	else if (cipher == ALG.MACcalculate) {
			System.arraycopy(oMacstorage_buffer, 0, storage_buffer, 0, oMacstorage_buffer.length);
			byte[] tran = getformation.get("MACcalculate");
			System.arraycopy(tran, 0, transformation, 0, tran.length);
		}
		
		Util.arrayCopyNonAtomic(storage_buffer, ICV_OFFSET, baBuffer, sOffset, length);
		resetICV();
	}
	
	/**
	 * Reads from the current buffer, then clears the ICV, so a second read returns zeros.
	 */
	public void getICV(byte[] baBuffer, short sOffset, short length) {
		Util.arrayCopyNonAtomic(storage_buffer, ICV_OFFSET, baBuffer, sOffset, length);
		
		resetICV();
	}

	public void getICV(byte[] baBuffer, short sOffset) {
		Util.arrayCopyNonAtomic(storage_buffer, ICV_OFFSET, baBuffer, sOffset, DES_BLOCK_SIZE);

		resetICV();
	}

	public void resetICV() {
		Util.arrayFillNonAtomic(storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE, (byte) 0x00);
	}
}
