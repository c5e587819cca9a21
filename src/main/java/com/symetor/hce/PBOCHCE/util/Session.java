/*
 * Holds the state of a secure-channel session: DES and 3DES keys, a security-level bit field, and
 * a small working array, storage_buffer. In that array byte 0 counts the bytes buffered for the
 * current block, bytes 1..8 hold the block, byte 9 holds a mode, and bytes 11..18 hold the
 * chaining value (ICV). initcipher must run for a cipher before update, sign, doFinal or getICV
 * use it, because it picks the buffer layout and the transformation pair. The update variants
 * chain blocks in software through loopDesEngine, and setICV/getICV save and restore a copy of the
 * buffer for each cipher. unwrap, unwrap_check, unwrap_final and verifyExternalAuthenticate build
 * MAC checks and in-place decryption of commands on top of this, and an RSA group builds key specs
 * from big-integer parts.
 */
package com.symetor.hce.PBOCHCE.util;

import android.annotation.SuppressLint;
import android.media.MediaCodec;

import com.symetor.hce.PBOCHCE.trade.ALG;
import com.symetor.hce.PBOCHCE.trade.CardException;
import com.symetor.hce.PBOCHCE.util.HandleData;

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

/**
 * Several ciphers, key buffers, bSCP and CHANNEL_NB are static, so every Session instance reads
 * and overwrites the same values.
 */
public class Session {

	/** Algorithm Types **/
	public static final byte DES_1KEY = (byte) 0x01;
	public static final byte DES_2KEY = (byte) 0x02;

	public static final short DES_BLOCK_SIZE = 8;
	public static final short PATTERN_LENGTH = 8;
	/**
	 * The chaining value lives at storage_buffer[11..18], so every buffer that keeps an ICV is
	 * allocated with 19 bytes.
	 */
	public static final short ICV_OFFSET = 11;
	public static final short KEY_LENGTH = 16;
	
	public static final short STATE_OFFSET = 10; 
	/**
	 * This index matches storage_buffer[9], where initstorage_buffer writes the mode and where
	 * RSAdoFinal reads 2 to mean signing.
	 */
	public static final short MODE_OFFSET = 9;

	public static final byte C_DECRYPTION = 0x02;
	public static final byte C_MAC = 0x01;
	public static final byte ALG_DES_CBC_ISO9797_M2 = 0x03;
	public static final byte ALG_DES_MAC8_ISO9797_M2 = 0x06;
	public static final byte ALG_DES_ECB_NOPAD = 0x05;
	
	public static final byte ALG_RSA_PKCS1 = 0x0A;
	public static final byte ALG_RSA_ISO9796 = 0x0B;
	public static final byte ALG_RSA_NOPAD = 0x0C;

	public static final byte ALGO_M1 = (byte) 0x02;
	public static final byte ALGO_M2 = (byte) 0x03;
	public static final byte ALGO_NOPAD = (byte) 0x01;

	/** block encryption signal */
	public static final byte LAST_CALL = 1;
	public static final byte STILL_CALL = 0;

	/** SW values */
	public static final short SW_MORE_DATA = (short) 0x6310;
	public static final short SW_WRONG_CHECK_VALUE = (short) 0x9485;
	public static final short SW_ALGO_NOT_SUPPORTED = (short) 0x9484;
	public static final short SW_OP_CM_LOCKED = (short) 0x6283;
	public static final short SW_DATA_NOT_FOUND = (short) 0x6A88;
	public static final short SW_REF_DATA_NOT_FOUND = (short) 0x6A88;
	public static final short SW_CRYPTOGRAM_NOT_VERIFIED = (short) 0x6300;

	/** exceptions */
	public static final short ILLEGAL_USE = 5;

	/** M1/M2 mode */
	public static final byte MODE_SIGN = 1;
	public static final byte MODE_VERIFY = 2;

	/** M1/M2 state */
	public static final byte MODE_ENCRYPT = (byte) 0x02;
	public static final byte MODE_DECRYPT = (byte) 0x01;

	public static final short LENGTH_DES3_2KEY = 128;
	
	public final short OFFSET_CPLC_DATA = 3;
	
	public final short SECURE_MESSAGING = 4;
	
	/**
	 * Evaluates to 3 + 4 + 26 = 33, the offset of the 16 enciphered bytes that the session-key
	 * derivations read.
	 */
	public final short OFFSET_RANDOM_SESSION_KEY = OFFSET_CPLC_DATA + SECURE_MESSAGING + 26;
	/**
	 * Session-key derivations write 16 bytes here (240..255), so any buffer passed to them needs
	 * at least 256 bytes.
	 */
	public final short OFFSET_KEK = 240;
	/**
	 * 224..231 and 232..239 are the two 8-byte halves that verifyExternalAuthenticate signs;
	 * together they end right where OFFSET_KEK begins.
	 */
	public final short OFFSET_RANDOM_ICV = 224;
	public final short SIZE_RANDOM = 8;
	
	/** Mask APDU buffer **/
	public static byte CHANNEL_NB = (byte) 0x01;
	public static final byte AUTHENTICATED = (byte) 0x80;
	public static final byte OP_FREE = (byte) 0x80;
	public static final byte OP_SECURED = (byte) 0x84;
	public static final short MASK_LOGICAL_CHANNEL = (short) 0xFFFC;
	
	/** External Auth **/
	public static final byte NO_SECURITY_LEVEL = 0x00;
	public static byte ALG_DES_CBC_ISO9797_M2_ALGO3 = 0x13;
	public static final byte ALG_DES_MAC4_NOPAD = 0x01;
	public final short CRYPTOGRAM_LENGTH = DES_BLOCK_SIZE;
	public final short MAC_LENGTH = DES_BLOCK_SIZE;
	/**
	 * EXTERNAL_DONE, ENC and MAC are bits in sSecureLevel, alongside INIT_UPDATE_DONE (0x10).
	 */
	public final short EXTERNAL_DONE = 0x20; // Bit 5
	public final short ENC = 0x02;             // Bit 1
	public final short MAC = 0x01;             // Bit 0

	/** Main Context for application **/
	public final short INIT_UPDATE_DONE = 0x10; // Bit 4
	public final byte CHANNEL_ERROR = 0x08; // Bit 3
	public final short VALID_EXTERNAL_AUTH = (short) 0xFC;
	public final short INVALID_SECURITY = 0x02; // Bit 1
	public final byte CLEAR_SECURE_MESSAGING = (byte) 0xFB;
	/**
	 * 256 - 8 = 248, the largest data length unwrap_final accepts once the MAC is subtracted from
	 * Lc.
	 */
	public final short MAX_DATA_SECURE_CHANNEL = 256 - MAC_LENGTH;
	public static final byte ALG_DES_MAC8_ISO9797_1_M2_ALG3 = (byte) 0x14;
	public static final short MAC8_LENGTH = DES_BLOCK_SIZE;
	public final byte PADDING = (byte) 0x08;
	
	/** SCP Version **/
	public final byte SCP_VALUE_02 = (byte) 0x02;
	/**
	 * Set to 2 by verifyExternalAuthenticate and read through getSCP to choose between the SCP 2
	 * MAC cipher and oMac.
	 */
	public static byte bSCP;

	/**
	 * Bit field of EXTERNAL_DONE, INIT_UPDATE_DONE, ENC and MAC; after a successful external
	 * authenticate it equals P1 | 0x20.
	 */
	public short sSecureLevel;
	public Key oKEK;
	/**
	 * closeSecureChannel(byte) sets this to 1. When no channel is open, unwrap_check treats a CLA
	 * with bit 0x04 as clear text while this is still 0.
	 */
	public byte bSessionReset;
	
	/**
	 * RSA accumulation buffer: bytes 0..1 carry a pending length and data starts at index 2.
	 */
	public byte[] message;
	
	/**
	 * setCRTparam fills both specs; ComputeRSA re-initializes the cipher from them whenever they
	 * are non-null.
	 */
	public RSAPublicKeySpec	initPubKeySpec;
	public RSAPrivateKeySpec	initPriKeySpec;
	
	public boolean isComeFromCloud() {
		return isComeFromCloud;
	}

	public void setComeFromCloud(boolean isComeFromCloud) {
		this.isComeFromCloud = isComeFromCloud;
	}
	/**
	 * When true, unwrap(byte[], short, short) returns 0 without checking or changing the command.
	 */
	public boolean isComeFromCloud;

	/** Constructor */
	public Session() {
		// The two DESede ciphers and oMac_scp2 are static, so each construction replaces them for
		// every instance. If the provider lacks an algorithm the exception is ignored and the
		// field keeps its earlier value.
		try {
			oMac = Cipher.getInstance("DESede/CBC/NoPadding");
			oDerivation = Cipher.getInstance("DESede/CBC/NoPadding");
			oCipher = Cipher.getInstance("DESede/CBC/NoPadding");
			oMac_scp2 = Cipher.getInstance("DES/CBC/NoPadding");
		} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {

		}
	}

	/** Constructor that does not create the ciphers */
	public Session(int unused) {

	}

	public Cipher oMac;
	/**
	 * Shared by getCipher, setSessionKey, decryptData and encryptData; each use re-initializes it
	 * and replaces storage_buffer.
	 */
	public static Cipher oDerivation;
	public static Cipher oCipher;
	public static Cipher oMac_scp2;
	
	/**
	 * Snapshots of storage_buffer taken by setICV after oMac/MACcalculate and oCipher runs, and
	 * copied back by getICV before reading an ICV.
	 */
	public byte[] oMacstorage_buffer = null; 
	public byte[] oCipherstorage_buffer = null;
	/**
	 * Replaced by initcipher on every call: 11 bytes for the derivation cipher, 19 for the others.
	 */
	public byte[] storage_buffer;
	/**
	 * Index 0 selects the chaining and padding behavior (bit 0x10 switches loopDesEngine to
	 * per-block handling, bits 0..1 pick the padding in the ECB/CBC engines); index 1 selects the
	 * signature length in getLength.
	 */
	public byte[] transformation = new byte[2];
	
	/**
	 * Each starts as a 24-byte DESede key spec until setKey or setKeyAsTriple replaces it; the
	 * closeSecureChannel variants set them to null.
	 */
	public Key oKeyVerify = new SecretKeySpec(new byte[24], "DESede");
	public Key oKeyMac = new SecretKeySpec(new byte[24], "DESede");

	public Key oKeyAuthEnc = new SecretKeySpec(new byte[24], "DESede");
	public Key oKeyKek = new SecretKeySpec(new byte[24], "DESede");
	public byte[] SebaCPLC;
	public byte[] baTag00CF;
	public CardException mCardException;

	public Cipher SignatureDES;
	
	/**
	 * Maps a cipher role name to the transformation pair initcipher recorded for it, so getLength
	 * and getICV can restore transformation after another cipher has overwritten it.
	 */
	public HashMap<String, byte[]> getformation = new HashMap<>();
	
	public final byte ALG_DES_CBC_NOPAD = (byte) (0x01);

	/**
	 * Last key bytes and length set by setKey, setKeyAsTriple and setcipherKey; loopDesEngine
	 * copies keyvalue into keyBufsCBC and branches on keyinfo.
	 */
	public static byte[] keyvalue;
	public static byte[] keyBufsCBC;
	public static short keyinfo;

	/** DESede/DES algorithm names **/
	public static final String ALGORITHM_3DES = "DESede";
	public static final String ALGORITHM_DES = "DES";
	public static byte des_8bytekey = 0;
	public static String[] ALGORITHMARRAY = { "DES/ECB/NoPadding", "DES/CBC/NoPadding", "DESede/ECB/NoPadding",
			"DESede/CBC/NoPadding" };
	/**
	 * Shared 8-byte zero IV used for every CBC initialization that passes zeroIv.
	 */
	public static byte[] iv = new byte[8];
	public static IvParameterSpec zeroIv = new IvParameterSpec(iv);

	/** initialize the derivation cipher with the given key */
	public Cipher getCipher(Key oKey, int bMode) throws CardException {
		// Re-initializes the shared oDerivation in decrypt mode with a zero IV; bMode is stored as
		// the mode byte of the new 11-byte storage_buffer.
		Cipher oDecipher = oDerivation;
		initcipher(oDecipher, Cipher.DECRYPT_MODE, bMode, oKey, zeroIv);
		return oDecipher;
	}

	public synchronized void isOpen( short sChannel, short sMode ) throws CardException {
        // Passes only when the channel equals CHANNEL_NB and at least one bit of sMode is set in
        // sSecureLevel; for example level 0x23 with sMode 0x30 passes on bit 0x20. Otherwise it
        // throws SW_CONDITIONS_NOT_SATISFIED.
        if ( ( sChannel != CHANNEL_NB )
                || ( ( sSecureLevel & sMode ) == NO_SECURITY_LEVEL ) ) {
        	CardException mCardException = new CardException();
    		mCardException.setErrorCode(mCardException.SW_CONDITIONS_NOT_SATISFIED);
    		throw mCardException;
        }
    }

	/**
	 * force the closing of the secure channel bChannel
	 * 
	 * @param bChannel
	 *            the logical channel
	 * @throws RuntimeException
	 * @throws CardException 
	 */
	public synchronized void closeSecureChannel( byte bChannel ) throws RuntimeException, CardException {
		// isOpen runs first, so this throws and changes nothing unless INIT_UPDATE_DONE or
		// EXTERNAL_DONE is set; on success the MAC and encryption keys are dropped and
		// bSessionReset is raised.
		isOpen(bChannel, (short) (EXTERNAL_DONE | INIT_UPDATE_DONE));
		oKeyMac = null;
		oKeyAuthEnc = null;
		bSessionReset = 1;
		sSecureLevel = NO_SECURITY_LEVEL;
	}
	
	/**
	 * security level cleaning
	 * 
	 * @throws RuntimeException
	 */
	public synchronized void closeSecureChannel() throws RuntimeException {
		/* n'efface les ressources que si on etait en securise */
		if ( ( sSecureLevel & ( EXTERNAL_DONE | INIT_UPDATE_DONE ) ) == NO_SECURITY_LEVEL )
			return;

		// Unlike the channel variant, this one also drops the KEK and verify keys, leaves
		// bSessionReset as it is, and returns quietly when no secure bit is set.
		oKeyMac = null;
		oKeyAuthEnc = null;
		oKeyKek = null;
		oKeyVerify = null;

		sSecureLevel = NO_SECURITY_LEVEL;
	}

	/** decrypt key information */
	public boolean decryptVerifyKey(byte bChannel, byte[] ApduCommand, short sOffset)
			throws RuntimeException, InvalidKeyException, CardException {

        // The command is deciphered in place, so the caller's array is changed even when
        // verification fails.
        byte[] baBuffer = ApduCommand;
		
		short sIndex;
		byte bKeyLength;
		/* external authentication is necessary for this command */
		isOpen(bChannel, EXTERNAL_DONE);
		/* decryption initialization */
    	Cipher oDecipher = getCipher( oKEK, ALG_DES_CBC_NOPAD );
    	// For SCP 2 the same shared cipher is initialized again in encrypt mode with oKeyKek and
    	// no parameters, replacing the decrypt setup made by getCipher.
    	if ( getSCP() == SCP_VALUE_02 ) {
    		initcipher(oDecipher, Cipher.ENCRYPT_MODE, 0, oKeyKek, null);
    	}
		try {
			// Expected layout: key type at sOffset, key length at sOffset+1, key bytes from
			// sOffset+2, then an algorithm byte that must be 3, then three check bytes.
			bKeyLength = baBuffer[(short) (sOffset + 1)];
			byte bKeyType = baBuffer[sOffset];
			sIndex = (short) (sOffset + 2);
			/* decryption */
			oDecipher.doFinal(baBuffer, sIndex, bKeyLength, baBuffer, sIndex);

			/* verify kty */
			if (bKeyType == (byte) 0x80) {
	            // Key type 0x80 returns success right after decryption, with no algorithm byte or
	            // check value examined.
	            return true;// Special
			}

			/* key reference selection */
			oKeyVerify = setKeyAsTriple(oKeyVerify, baBuffer, sIndex, bKeyLength);
		} catch (Throwable e1) {
			// Any failure in the block, including a key length that setKeyAsTriple rejects or an
			// out-of-range index, is reported as SW_WRONG_DATA.
			mCardException = new CardException();
    		mCardException.setErrorCode(mCardException.SW_WRONG_DATA);
    		throw mCardException;
		}

		// sIndex now points at the algorithm byte; for example sOffset 5 with a 16-byte key puts
		// the key at 7..22, the algorithm at 23 and the check bytes at 24..26.
		sIndex += bKeyLength;

		/* Algorithm (DES) */
		if (baBuffer[sIndex] != 3) {
			mCardException = new CardException();
    		mCardException.setErrorCode(mCardException.otherError);
    		throw mCardException; 
		}

		/* verification mode */
		initcipher(oCipher, Cipher.ENCRYPT_MODE, MODE_VERIFY, oKeyVerify, zeroIv);
		// Returns true only when the first three bytes of the computed block equal the three check
		// bytes; a result of 0 from doFinalICV means equal.
		return (doFinalICV( oCipher, baBuffer , (short) (sIndex + 1), (short) 3) == 0);
	}

	/** software computing on mac */
	public short doFinalICV(Cipher oCipher, byte[] baBuffer, short sOffset, short sLength) throws CardException {

        // update clears bytes 11..18 before it copies its input, so the data chained here is eight
        // zero bytes; with padding that becomes 16 bytes, i.e. two blocks, and the last enciphered
        // block becomes the ICV that is compared.
        update( oCipher, storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE, LAST_CALL );
        return Util.arrayCompare( baBuffer, sOffset, storage_buffer, ICV_OFFSET, sLength );
	}

	/** encryption computing */
	public short update(Cipher cipher, byte[] in, short inOffset, short inLength, byte lastCall)
		throws CardException {

		// Fresh chain: the block area and ICV are zeroed, but the count at byte 0 is kept, which
		// initstorage_buffer or a previous final call left at 0.
		short nb = 0;
		Arrays.fill(storage_buffer, 1, 1 + DES_BLOCK_SIZE, (byte) 0x00);							// state
		Arrays.fill(storage_buffer, ICV_OFFSET, ICV_OFFSET + PATTERN_LENGTH, (byte) 0x00);			// patterns
		
		if (cipher == null) {
			CardException mCardException = new CardException();
			mCardException.setErrorCode(mCardException.otherError);
			throw mCardException;
		}

		byte[] tempinBuff = new byte[256];
		
		// The whole input array is copied into a 256-byte scratch, so in.length and inOffset +
		// inLength plus up to 8 padding bytes must fit in 256.
		Util.arrayCopyNonAtomic( in, (short) 0, tempinBuff, (short) 0, (short) in.length);
		short cnt;
		int padlen;
		
		// Padding always adds at least one byte: 0x80 and then zeros up to a multiple of 8. For
		// example 13 bytes become 14 and then 16, and 8 bytes become 9 and then 16.
		tempinBuff[inOffset + inLength] = (byte) 0x80;  // start of padding
		inLength += 1;
		
		// padlen is the remainder after the 0x80 byte; when it is 0 no zeros are added.
		padlen = inLength % DES_BLOCK_SIZE;
		
		//padding zeros
		int padinglen = DES_BLOCK_SIZE - padlen;
		if (padlen != 0) {    	
			for (int i = 0; i < padinglen; i++) {
				tempinBuff[inOffset + inLength + i] = 0x00; // finish padding
			}
			inLength += padinglen;
		}

		byte bLastCall;
		while (true) {
			if (inLength <= 0) {
				bLastCall = lastCall;
				break;
			}
			// Byte 0 is the number of bytes already in the current block; since the padded input
			// is a multiple of 8 and the count starts at 0, each copy fills a whole block.
			short stored_data = storage_buffer[0];

			// le taille DES_BLOCK_SIZE est atteinte ??
			if (stored_data != DES_BLOCK_SIZE) {
				// copy in session buffer
				short length_to_copy = (short)(DES_BLOCK_SIZE - stored_data);
				if (inLength <= length_to_copy) {
					length_to_copy = inLength;
				}
				Util.arrayCopyNonAtomic(tempinBuff, inOffset, storage_buffer, (short) (stored_data + 1), length_to_copy);

				// XOR between previous block and incoming data
				for (cnt = 0; cnt < DES_BLOCK_SIZE; cnt++) {
					// CBC chaining is done here by XORing the new block with the previous
					// ciphertext held in the ICV area, before the block is enciphered.
					storage_buffer[1 + cnt] ^= storage_buffer[ICV_OFFSET + cnt];
				}
				inLength -= length_to_copy;
				inOffset += length_to_copy;
				// After this the count is 8, which the next iteration reads as a full block that
				// is not reloaded.
				storage_buffer[0] += length_to_copy;
			}
			// ... si le taille du buffer est atteinte, on fait TOUJOURS le codage
			if ((inLength != 0)) {
				// write down the length limit
				storage_buffer[0] = 0;

				// do the operations on the DES NIVEAU 1
				nb += loopDesEngine(cipher, storage_buffer, (short) 1, DES_BLOCK_SIZE, (byte) 0);

				// the bloc is calculated -> XOR -> CBC
				Util.arrayCopyNonAtomic(storage_buffer, (short) (1), storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE);
				// A block is enciphered only while more input follows; the last block is left for
				// the final call below so it can be treated as the last block.
				continue;
			}

			// do final data buffer
			if (lastCall == STILL_CALL) {
				// With STILL_CALL the final block is still enciphered, but transformation[0] is
				// cleared first, so the 0x10 per-block test in loopDesEngine is off for it and
				// stays off until getLength, getICV or initcipher restores transformation.
				transformation[0] = 0;
				bLastCall = LAST_CALL;
			} else {
				bLastCall = lastCall;
			}
			break;
		}

		// The count is moved into tmp and reset to 0 because loopDesEngine prepends
		// storage_buffer[0] buffered bytes; with 0 it enciphers exactly the tmp bytes at offset 1.
		if (bLastCall == LAST_CALL) {
			byte tmp = storage_buffer[0];
			storage_buffer[0] = 0;
			nb += loopDesEngine(cipher, storage_buffer, (short) (1), tmp, LAST_CALL);
		}
		
		/** Copy the mac/tmp mac in isobuffer**/
		setICV(cipher, storage_buffer, (short) (1));  
		// setICV has just copied the final block into the ICV and snapshotted the buffer for oMac,
		// oCipher or MACcalculate; nb is the sum of bytes enciphered, for example 16 for a
		// two-block message.
		return nb;
	}

	/** CBC computing with padding selected by flag */
	public short update(Cipher cipher, int flag, byte[] in, short inOffset, short inLength, byte lastCall)
		throws CardException {

		// flag 0 and 2 start a fresh chain, flag 1 continues the chain from the block left in
		// bytes 1..8 by the previous run, and flag 3 keeps both areas as they are.
		short nb = 0;
		if ((flag == 0) || (flag == 2)) {
			Arrays.fill(storage_buffer, 1, 1 + DES_BLOCK_SIZE, (byte) 0x00);							// state
			Arrays.fill(storage_buffer, ICV_OFFSET, ICV_OFFSET + PATTERN_LENGTH, (byte) 0x00);			// patterns
		}else if(flag == 1){
			// Copies the last processed block (bytes 1..8) into the ICV area at 11 so the new data
			// chains from it.
			System.arraycopy(storage_buffer, 1, storage_buffer, 11, PATTERN_LENGTH);
		
		}
		
		if (cipher == null) {
			mCardException = new CardException();
    		mCardException.setErrorCode(mCardException.SW_WRONG_DATA);
    		throw mCardException;
		}

		// The scratch buffer is 400 bytes here, so in.length and the padded range must fit in 400.
		byte[] tempinBuff = new byte[400];
		
		Util.arrayCopyNonAtomic( in, (short) 0, tempinBuff, (short) 0, (short) in.length);
		short cnt;
		int padlen;

		// No padding for flag 0, so its callers must pass a whole number of 8-byte blocks.
		if ((flag == 1) || (flag == 2) || (flag == 3)) {
			tempinBuff[inOffset + inLength] = (byte) 0x80;  // start of padding
			inLength += 1;
			
			padlen = inLength % DES_BLOCK_SIZE;
			
			//padding zeros
			int padinglen = DES_BLOCK_SIZE - padlen;
			if (padlen != 0) {    	
				for (int i = 0; i < padinglen; i++) {
					tempinBuff[inOffset + inLength + i] = 0x00; // finish padding
				}
				inLength += padinglen;
			}
		}
	
		byte bLastCall;
		while (true) {
			if (inLength <= 0) {
				bLastCall = lastCall;
				break;
			}
			short stored_data = storage_buffer[0];

			// le taille DES_BLOCK_SIZE est atteinte ??
			if (stored_data != DES_BLOCK_SIZE) {
				// copy in session buffer
				short length_to_copy = (short)(DES_BLOCK_SIZE - stored_data);
				if (inLength <= length_to_copy) {
					length_to_copy = inLength;
				}
				Util.arrayCopyNonAtomic(tempinBuff, inOffset, storage_buffer, (short) (stored_data + 1), length_to_copy);

				// XOR between previous block and incoming data
				for (cnt = 0; cnt < DES_BLOCK_SIZE; cnt++) {
					storage_buffer[1 + cnt] ^= storage_buffer[ICV_OFFSET + cnt];
				}
				inLength -= length_to_copy;
				inOffset += length_to_copy;
				storage_buffer[0] += length_to_copy;
			}
			// ... si le taille du buffer est atteinte, on fait TOUJOURS le codage
			if ((inLength != 0)) {
				// write down the length limit
				storage_buffer[0] = 0;

				// do the operations on the DES NIVEAU 1
				nb += loopDesEngine(cipher, flag, storage_buffer, (short) 1, DES_BLOCK_SIZE, (byte) 0);

				// the bloc is calculated -> XOR -> CBC
				Util.arrayCopyNonAtomic(storage_buffer, (short) (1), storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE);
				continue;
			}

			// do final data buffer
			if (lastCall == STILL_CALL) {
				transformation[0] = 0;
				// With flag 0 the final block is always enciphered. With other flags and
				// STILL_CALL it stays XORed but not enciphered, and setICV then stores that
				// unenciphered block as the ICV.
				if (flag == 0) {
					bLastCall = LAST_CALL;
					break;
				}
			}
			// Other flags keep the caller's lastCall as given, so with LAST_CALL the final block
			// is enciphered below.
			bLastCall = lastCall;
			break;
		}

		if (bLastCall == LAST_CALL) {
			byte tmp = storage_buffer[0];
			storage_buffer[0] = 0;
			nb += loopDesEngine(cipher, flag, storage_buffer, (short) (1), tmp, LAST_CALL);
		}
		
		/** Copy the mac/tmp mac in isobuffer**/
		setICV(cipher, storage_buffer, (short) (1));  
		return nb;
	}

	/**
	 * Enciphers a single block in place. Callers reset storage_buffer[0] to 0 first, so tempRam
	 * holds just the sLength bytes from baBuffer and totalLength equals sLength. nbturn is
	 * totalLength / 8, which is one pass for an 8-byte block. If cipher.doFinal throws, the
	 * exception is ignored and tempBuf still holds the input copy, so the block is written back
	 * unchanged.
	 */
	@SuppressLint("TrulyRandom")
	private short loopDesEngine(Cipher cipher, byte[] baBuffer, short sOffset, short sLength, byte sFlag) {

		byte padding_length = 0;
		byte des_lib_parameter = 0;

		byte[] tempRam = new byte[264];
		// keyinfo is forced to 16 here, so this method takes the 16-byte branch below, and later
		// readers of the static field see 16.
		keyinfo = 16;
		
		System.arraycopy(this.storage_buffer, 1, tempRam, 1, this.storage_buffer[0]);
		System.arraycopy(baBuffer, sOffset, tempRam, this.storage_buffer[0], sLength);

		short totalLength = (short) (this.storage_buffer[0] + sLength);

		// padding_length is always 0 here, so the shift only counts whole blocks of totalLength.
		byte nbturn = (byte) ((totalLength + padding_length) >> 3);
		while (0 != nbturn) {
			nbturn--;
			des_lib_parameter = 0;
			// DERIVATION DATA
			if ((transformation[0] & 0x10) != 0) {
				// transformation[0] 0x13 (used for oMac_scp2 and MACcalculate) has bit 0x10, so
				// every block but the last of a final call gets parameter 1 and is enciphered by
				// the cipher as given, while that last block gets parameter 2 and goes through the
				// 3DES path below.
				des_lib_parameter &= 0xFC;
				// specific handling for the last bloc 3des == des
				if (nbturn == 0 && sFlag == 1) {
					des_lib_parameter |= 0x02; // 3die-unique
				} else {
					des_lib_parameter |= 0x01; // 1die
				}
			}

			keyBufsCBC = new byte[24];
			byte keyLen = (byte) keyinfo;
			
			// The key is copied into a zeroed 24-byte buffer and cut off at 24 bytes; a 16-byte
			// keyvalue leaves bytes 16..23 as zeros.
			if ((keyvalue != null)) {
				if (keyvalue.length <= keyBufsCBC.length) {
					System.arraycopy(keyvalue, 0, keyBufsCBC, 0, keyvalue.length);
				} else {
					System.arraycopy(keyvalue, 0, keyBufsCBC, 0, keyBufsCBC.length);
				}
			}
			
			byte[] tempBuf = new byte[totalLength];
			
			if ((des_lib_parameter == 0) || (des_lib_parameter == 2)) {
				tempBuf = new byte[totalLength];
				System.arraycopy(tempRam, 0, tempBuf, 0, totalLength);
				if(keyLen == 8){
					try {
						tempBuf = cipher.doFinal(tempBuf);
					} catch (Exception e) {
					
					}
				}else if(keyLen == 16){
					// For a cipher whose algorithm lacks "DESede", for example DES/CBC/NoPadding,
					// a temporary DESede/CBC cipher with a zero IV enciphers the block with
					// keyBufsCBC. A cipher whose algorithm contains "DESede" is used as it is.
					if (!cipher.getAlgorithm().contains(ALGORITHM_3DES)) {
						SecretKeySpec keyede = new SecretKeySpec(keyBufsCBC, ALGORITHM_3DES);
						Cipher androidCipher;
						try {
							androidCipher = Cipher.getInstance(ALGORITHMARRAY[3]);
							androidCipher.init(Cipher.ENCRYPT_MODE, keyede, zeroIv);
							tempBuf = androidCipher.doFinal(tempBuf);
						} catch (NoSuchAlgorithmException | NoSuchPaddingException e3) {
						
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
			// Parameter 1 runs the given cipher directly on the block, which for oMac_scp2 is
			// single DES.
			if ((des_lib_parameter == 1)) {
				tempBuf = new byte[totalLength];
				System.arraycopy(tempRam, 0, tempBuf, 0, totalLength);
				try {tempBuf = cipher.doFinal(tempBuf);} catch (Exception e) {}
			}
			// The result overwrites the block in baBuffer, which callers then copy into the ICV.
			System.arraycopy(tempBuf, 0, baBuffer, sOffset, totalLength);
		}
		
		return totalLength;
	}
	
	/**
	 * Same as the five-argument version, except that flag 0 also sets bit 0, which sends blocks to
	 * the direct cipher call when bit 0x10 of transformation[0] is clear. This version does not
	 * force keyinfo, so it uses the value the key helpers last left.
	 */
	private short loopDesEngine(Cipher cipher, int flag, byte[] baBuffer, short sOffset, short sLength, byte sFlag) {

		byte padding_length = 0;
		byte des_lib_parameter = 0;

		byte[] tempRam = new byte[264];
		
		System.arraycopy(this.storage_buffer, 1, tempRam, 1, this.storage_buffer[0]);
		System.arraycopy(baBuffer, sOffset, tempRam, this.storage_buffer[0], sLength);

		short totalLength = (short) (this.storage_buffer[0] + sLength);

		byte nbturn = (byte) ((totalLength + padding_length) >> 3);
		while (0 != nbturn) {
			nbturn--;
			des_lib_parameter = 0;
			// DERIVATION DATA
			if ((transformation[0] & 0x10) != 0) {
				des_lib_parameter &= 0xFC;
				// specific handling for the last bloc 3des == des
				if (nbturn == 0 && sFlag == 1) {
					des_lib_parameter |= 0x02; // 3die-unique
				} else {
					des_lib_parameter |= 0x01; // 1die
				}
			}
			// flag 0 comes from update(..., flag 0, ...), the unpadded mode.
			if(flag == 0){
				des_lib_parameter |= 0x01;
			}

			keyBufsCBC = new byte[24];
			byte keyLen = (byte) keyinfo;
			
			if ((keyvalue != null)) {
				if (keyvalue.length <= keyBufsCBC.length) {
					System.arraycopy(keyvalue, 0, keyBufsCBC, 0, keyvalue.length);
				} else {
					System.arraycopy(keyvalue, 0, keyBufsCBC, 0, keyBufsCBC.length);
				}
			}

			byte[] tempBuf = new byte[totalLength];
			
			if ((des_lib_parameter == 0) || (des_lib_parameter == 2)) {
				tempBuf = new byte[totalLength];
				System.arraycopy(tempRam, 0, tempBuf, 0, totalLength);
				if(keyLen == 8){
					try {
						tempBuf = cipher.doFinal(tempBuf);
					} catch (Exception e) {
					
					}
				}else if(keyLen == 16){
					if (!cipher.getAlgorithm().contains(ALGORITHM_3DES)) {
						SecretKeySpec keyede = new SecretKeySpec(keyBufsCBC, ALGORITHM_3DES);
						Cipher androidCipher;
						try {
							androidCipher = Cipher.getInstance(ALGORITHMARRAY[3]);
							androidCipher.init(Cipher.ENCRYPT_MODE, keyede, zeroIv);
							tempBuf = androidCipher.doFinal(tempBuf);
						} catch (NoSuchAlgorithmException | NoSuchPaddingException e3) {
						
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
			if ((des_lib_parameter == 1)) {
				tempBuf = new byte[totalLength];
				System.arraycopy(tempRam, 0, tempBuf, 0, totalLength);
				try {tempBuf = cipher.doFinal(tempBuf);} catch (Exception e) {}
			}
			System.arraycopy(tempBuf, 0, baBuffer, sOffset, totalLength);
		}
		
		return totalLength;
	}
	
	
	/** compute the kek key */

	public Key setKeyAsTriple(Key keyinit, byte[] keyData, short kOff,
			short sKeyLength) throws Exception { 

		// The key length selects the construction; decryptVerifyKey passes the length byte from
		// the command here.
		switch (sKeyLength) {
		// A 24-byte key goes to setKey as it is, with keyvalue reallocated first.
		case 24:
			keyinfo = 24;
			keyvalue = new byte[keyinfo];
			return setKey( keyinit, keyData, kOff ,keyinfo);
		case 16:
			
		case 8:
			if (sKeyLength == 8) {
				keyinfo = 8;
				keyvalue = new byte[keyinfo];
				Util.arrayCopyNonAtomic(keyData, kOff, keyvalue, (short) 8, (short) 8);
			}
			keyinfo = 16;
			keyvalue = new byte[keyinfo];
			Util.arrayCopyNonAtomic(keyData, kOff, keyvalue, (short) 0, sKeyLength);
			Util.arrayCopyNonAtomic(keyData, kOff, keyvalue, (short) 16,(short) 8);
			return setKey(keyinit, keyvalue, (short) 0, keyinfo);
		// Any length other than 8, 16 or 24 throws SW_WRONG_DATA.
		default:
			mCardException = new CardException();
			mCardException.setErrorCode(mCardException.SW_WRONG_DATA);
			throw mCardException;
		}
	}

	/** build a key of the algorithm of keyinit from keyData */
	@SuppressLint("TrulyRandom")
	public Key setKey(Key keyinit, byte[] keyData, short kOff, short kLen) throws CardException {

		// Records the length in the static keyinfo before building the key. For a DESede keyinit,
		// 24 bytes are copied as they are and 16 bytes become 24 by repeating the first 8 (K1 K2
		// K1); other lengths leave keyinit unchanged. For other algorithms kLen bytes are copied
		// into a new spec of the same algorithm.
		keyinfo = (byte) kLen;

		try {
			if (keyinit.getAlgorithm().equalsIgnoreCase(ALGORITHM_3DES)) {
				if (kLen == 24) {
					keyvalue = new byte[kLen];
					System.arraycopy(keyData, kOff, keyvalue, 0, kLen);
					keyinit = new SecretKeySpec(keyvalue, keyinit.getAlgorithm());
					
				} else {
					// For example a 16-byte key at kOff fills keyvalue[0..15], and
					// keyData[kOff..kOff+7] is copied again into keyvalue[16..23].
					if (kLen == 16) {
						keyvalue = new byte[kLen + 8];
						System.arraycopy(keyData, kOff, keyvalue, 0, kLen);
						System.arraycopy(keyData, kOff, keyvalue, kLen, 8);
						keyinit = new SecretKeySpec(keyvalue, keyinit.getAlgorithm());
					}
				}
			} else {
				keyvalue = new byte[kLen];
				System.arraycopy(keyData, kOff, keyvalue, 0, kLen);
				keyinit = new SecretKeySpec(keyvalue, keyinit.getAlgorithm());
			}
			return keyinit;
		} catch (Exception e) {
			mCardException= new CardException();
			mCardException.setErrorCode(mCardException.SW_WRONG_DATA);
			throw mCardException;
		}

	}

	/** adapt the key to the algorithm of the cipher */
	public Key setcipherKey(Cipher ci, Key keyinit) throws CardException {

		// Any exception here, including a null keyinit after closeSecureChannel, is reported as
		// SW_WRONG_DATA.
		try {
			int kOff = 0;
			byte[] keyData = keyinit.getEncoded();
			int kLen = keyData.length;

			String ciALG = ci.getAlgorithm();
			String keyALG = keyinit.getAlgorithm();
			byte[] keyva = null;

			// The static keyvalue is replaced on every call, which changes the key bytes
			// loopDesEngine later copies.
			keyvalue = new byte[24];

			// For a DESede cipher, a 24-byte DESede key is returned unchanged and a 16-byte one is
			// widened to K1 K2 K1.
			if (ciALG.contains(ALGORITHM_3DES)) {
				if (keyALG.equalsIgnoreCase(ALGORITHM_3DES)) {
					if (kLen == 24) {
						return keyinit;
					}
					if (kLen == 16) {
						System.arraycopy(keyData, 0, keyvalue, 0, 8);
						System.arraycopy(keyData, 8, keyvalue, 8, 8);
						System.arraycopy(keyData, 0, keyvalue, 16, 8);
						keyinit = new SecretKeySpec(keyvalue, keyinit.getAlgorithm());
					} else {
						if (kLen == 8) {
							System.arraycopy(keyData, 0, keyvalue, 0, 8);
							System.arraycopy(keyData, 0, keyvalue, 8, 8);
							System.arraycopy(keyData, 0, keyvalue, 16, 8);
						}
					}
				} else {
					if (keyALG.equalsIgnoreCase(ALGORITHM_DES) && kLen == 8) {
						System.arraycopy(keyData, kOff, keyvalue, 0, 8);
						System.arraycopy(keyData, kOff, keyvalue, 8, 8);
						System.arraycopy(keyData, kOff, keyvalue, 16, 8);
						keyinit = new SecretKeySpec(keyvalue, keyinit.getAlgorithm());
					}
				}
			} else {
				// For a DES cipher the first eight encoded bytes become a DES key; for example a
				// 24-byte K1 K2 K3 key yields K1.
				if (ci.getAlgorithm().contains(ALGORITHM_DES)) {
					if (kLen == keyvalue.length) {
						System.arraycopy(keyData, kOff, keyvalue, 0, kLen);
					} else {
						if (kLen == 16) {
							System.arraycopy(keyData, kOff, keyvalue, 0, 16);
							System.arraycopy(keyData, kOff, keyvalue, 16, 8);
						}
					}
					keyva = new byte[8];
					if (ciALG.contains(ALGORITHM_3DES)) {
						System.arraycopy(keyData, kOff, keyva, 0, 8);
						keyinit = new SecretKeySpec(keyva, ALGORITHM_3DES);
					} else {
						if (ciALG.contains(ALGORITHM_DES)) {
							System.arraycopy(keyData, kOff, keyva, 0, 8);
							keyinit = new SecretKeySpec(keyva, ALGORITHM_DES);
						}
					}
				}
			}

			return keyinit;
		} catch (Exception e) {
			mCardException = new CardException();
			mCardException.setErrorCode(mCardException.SW_WRONG_DATA);
			throw mCardException;
		}
	}

	/** decipher 16 bytes of baBuffer at OFFSET_RANDOM_SESSION_KEY into OFFSET_KEK and build the session key from them */
	public Key setSessionKey(Key oKey, Key oSession, byte[] baBuffer) throws CardException {

		/* decryption initialization */
		Cipher oDecipher = getCipher( oKey, ALG_DES_CBC_NOPAD );
		
		/* decryption */
		try {
			// Deciphers the 16 bytes at 33 into 240..255 with the shared oDerivation; exceptions
			// from doFinal are ignored, and setKey then reads whatever those bytes hold.
			oDecipher.doFinal(baBuffer, OFFSET_RANDOM_SESSION_KEY, (short) 16,
					baBuffer, OFFSET_KEK);
		} catch (ShortBufferException | IllegalBlockSizeException | BadPaddingException e) {
			
		}

		/* key reference selection */
		return setKey(oSession, baBuffer, OFFSET_KEK, KEY_LENGTH);
	}

	/***************** Generic MAC *****************/
	public static void copyAPDUToAPDU(short sSRC, short sDST, short sLength, byte[] buffer) {
		// System.arraycopy behaves as if through a temporary copy, so overlapping source and
		// destination, as in unwrap_final, are moved correctly.
		System.arraycopy(buffer, sSRC, buffer, sDST, sLength);
	}

	/**
	 * Remplace alea value (CPLC like in SEBA) by security value
	 * 
	 * @param sCPLCOffset
	 *            offset of alea values
	 */
	public void getCPLCData(byte[] oApdu, short sOffset, short sCPLCOffset, short sLength) {
		// Reads from SebaCPLC starting at OFFSET_CPLC_DATA plus the given offset; for example
		// offset 5 starts at index 8.
		Util.arrayCopy(SebaCPLC, (short) (OFFSET_CPLC_DATA + sCPLCOffset), oApdu, sOffset, sLength);
	}


	/**
	 * this function fills the given bytes with the constant value 1
	 * 
	 * @param baBuffer
	 * @param sOffset
	 * @param sLength
	 */
	public static void processRandom(byte[] baBuffer, short sOffset, short sLength) {
		// Each byte gets the value 1; for example offset 2 and length 3 set bytes 2, 3 and 4.
		for (short i = 0; i < sLength; i++) {
			baBuffer[(short) (sOffset + i) ] = (byte) 1;
		}
	}

	/***************** Generic MAC *****************/

	/**
	 * compute the MAC of inBuff putting it in sigBuff
	 * 
	 * @param cipher
	 *            the cipher to be used
	 * @param inBuff
	 *            the data to sign
	 * @param inOffset
	 *            the offset in inBuff
	 * @param inLength
	 *            the number of bytes to sign
	 * @param sigBuff
	 *            where the sign data is put
	 * @param sigOffset
	 *            offset of sign data is put
	 * @return the length of the signature
	 * @throws CardException 
	 */
	public short sign(Cipher cipher, byte[] inBuff, short inOffset, short inLength, byte[] sigBuff,
			short sigOffset) throws CardException {
		 // Padding is always applied by update. The signature length then comes from getLength (8
		 // or 4), and getICV copies that many ICV bytes out and clears the ICV.
		 update(cipher, inBuff, inOffset, inLength, LAST_CALL);
		 short length = getLength(cipher);
		 getICV(cipher, sigBuff, sigOffset, length);
		 return length;
	}
	
	public short sign(Cipher cipher, int flag, byte[] inBuff, short inOffset, short inLength, byte[] sigBuff,
			short sigOffset) throws CardException {
		
		// getICV with length 0 copies nothing; it only restores the saved buffer and
		// transformation for the cipher, so update with flag 1 continues from the saved block.
		if(flag == 1){
			getICV(cipher, new byte[100], (short) 0, (short) 0);
		}
		 update(cipher, flag, inBuff, inOffset, inLength, LAST_CALL);
		 // Always copies 4 bytes, and the method returns the input length, not the signature
		 // length.
		 getICV(cipher, sigBuff, sigOffset, (short) 4);
		 return inLength;
	}
	


	// signature length of the cipher
	public short getLength(Cipher ci) throws MediaCodec.CryptoException {
		// Restores transformation from what initcipher recorded for this cipher. If initcipher has
		// not run for it, the lookup gives null and the copy throws; an unknown cipher leaves
		// transformation as it is.
		if (ci == oDerivation) {
			byte[] tran = getformation.get( "oDerivation" );
			System.arraycopy(tran, 0, transformation, 0, tran.length);
		} else {
		if (ci == oCipher) {
			byte[] tran = getformation.get( "oCipher" );
			System.arraycopy(tran, 0, transformation, 0, tran.length);
		} else {
			if (ci == oMac) {
				byte[] tran = getformation.get( "oMac" );
				System.arraycopy(tran, 0, transformation, 0, tran.length);
			} else {
				if (ci == oMac_scp2) {
					byte[] tran = getformation.get( "oMac_scp2" );
					System.arraycopy(tran, 0, transformation, 0, tran.length);
				} else {
					if (ci == ALG.MACcalculate) {
							byte[] tran = getformation.get( "MACcalculate" );
							System.arraycopy(tran, 0, transformation, 0, tran.length);
					}
				}
			}
		}
		}

		// 8 >> (transformation[1] % 2): oMac (0x06) and oMac_scp2 (0x14) give 8, while oCipher
		// (0x01) and oDerivation (0x05) give 4.
		return (short) (DES_BLOCK_SIZE >> (((int) transformation[1]) % 2));
	}

	/**
	 * unwrap a secured command: decipher its data if needed and verify its MAC
	 * 
	 * @param bChannel
	 *            the channel
	 * @param oApduCommand
	 *            the APDU
	 * 
	 * @throws Exception 
	 */
	public void unwrap_final(byte bChannel, byte[] oApduCommand) throws Exception {
	
		// Set by the length checks below, so all of them run before a single error is thrown.
		boolean bChannelError = false;

		try {
			isOpen(bChannel, EXTERNAL_DONE);

			// A level that is exactly EXTERNAL_DONE has no MAC or ENC bit, so the command is left
			// untouched.
			if (sSecureLevel == EXTERNAL_DONE) {
			
				return;
			}

	        byte[] baBuffer = oApduCommand;
			
			// preliminary command length check
			short sLength = (short) (baBuffer[4] & 0xFF);

	        // Lc at byte 4 includes the 8-byte MAC; for example Lc 24 leaves 16 data bytes.
	        if (sLength < MAC_LENGTH) {
				bChannelError = true;
	        }

			sLength = (short) (sLength - MAC_LENGTH);

			// More than 248 data bytes is refused.
			if (sLength > MAX_DATA_SECURE_CHANNEL) {
				bChannelError = true;
	        }

			// ciphered data must be a multiple of 8
			if (((sSecureLevel & ENC) != NO_SECURITY_LEVEL) && ((sLength % 8) != 0)) {
				// Enciphered data must be whole 8-byte blocks; for example 13 is rejected.
				bChannelError = true;
			}

			if (bChannelError) {
	        	mCardException = new CardException();
	    		mCardException.setErrorCode(mCardException.SW_SECURITY_STATUS_NOT_SATISFIED);
	    		throw mCardException;
			}

	        if ( ( sLength != 0 ) && ( ( sSecureLevel & ENC ) != NO_SECURITY_LEVEL ) ) {

		        // oCipher is re-initialized for decryption with the encryption session key;
		        // storemode 1 becomes the mode byte of its new buffer.
		        initcipher(oCipher, Cipher.DECRYPT_MODE, 1, oKeyAuthEnc, zeroIv);
		        short sLengthCiphered = sLength;
		        // Deciphers in place. For SCP 2 the plaintext stays at 5; otherwise it starts at 4
		        // and overwrites the Lc byte.
		        oCipher.doFinal(baBuffer, 5, sLength, baBuffer, (2 == getSCP()) ? 5 : 4);

				// Strip pad
				if (2 == getSCP()) {
					// Scans back from the last plaintext byte at most 7 positions for 0x80. For
					// example, 13 data bytes plus 0x80 and two zeros in a 16-byte block stop at
					// index 18 and give length 13.
					short sLengthPlain = sLength;
					for (short x = 0; (baBuffer[(short) (sLengthPlain + 4)] != (byte) 0x80) && (x != 7); x++) {
						sLengthPlain--;
					}
					sLengthPlain -= 1; // strip the 0x80 byte
					baBuffer[4] = (byte) sLengthPlain;
				}
				
				// Lc now holds the plaintext length. For other SCP values byte 4 is the first
				// deciphered byte, so that byte is taken as the length. The MAC is then moved from
				// after the ciphertext (5+16=21) to after the plaintext (5+13=18), and Lc is set
				// to include it again.
				sLength = (short) (baBuffer[4] & 0xFF);
                // Copy MAC to where it is expected to be found for MAC verification
    			copyAPDUToAPDU((short) (sLengthCiphered + 5), (short) (sLength + 5), MAC_LENGTH, oApduCommand);

				// Add MAC size to correct buffer content
				baBuffer[4] = (byte) (sLength + MAC_LENGTH);
			}

			// For SCP 2 the MAC covers the header and data (sLength + 5 bytes). The MAC cipher is
			// then re-initialized with the MAC key and given the received MAC through a JCE
			// update.
			if (2 == getSCP()) {
				verifyAndKeepICV(oMac_scp2, baBuffer, (short) (sLength + 5));

				// Prepare CBC cipher for MAC calculation
				initcipher(oMac_scp2, Cipher.ENCRYPT_MODE, MODE_VERIFY, oKeyMac, zeroIv);
				oMac_scp2.update(baBuffer, (short) (sLength + 5), DES_BLOCK_SIZE);
			}
			else {
				verifyAndKeepICV(oMac, baBuffer, (short) (sLength + 5));
			}
			// Clearing CLA bit 0x04 and restoring Lc to the data length leaves a plain command for
			// later processing.
			baBuffer[0] &= ~0x04; // Clear Secure Messaging flag
			baBuffer[4] = (byte) sLength;// Clear MAC size

		} catch (RuntimeException re) {
			// Runtime failures close the channel before the exception goes on.
			closeSecureChannel(CHANNEL_NB);
			throw re;
		}
	}

	/**
	 * compute the ICV value after MAC verification
	 * 
	 * @param oCipher
	 *            Cipher in mode signature
	 * @param baBuffer
	 *            the buffer to check
	 * @param sLength
	 *            the data length (without MAC)
	 */
	public void verifyAndKeepICV(Cipher oCipher, byte[] baBuffer, short sLength) throws RuntimeException, CardException {

		// MAC verification
		byte bCla = baBuffer[0];

		// MAC calculation with logical channel bits set to 0
		baBuffer[0] = (byte) (bCla & ~0x03);
		// MAC dans ICV
		update(oCipher, baBuffer, (short) 0, sLength, STILL_CALL);
		// MAC verification
		baBuffer[0] = bCla;
		// CLA logical-channel bits are cleared for the MAC calculation and restored before the
		// comparison, so the MAC does not depend on the channel. The received MAC is expected
		// right after the sLength covered bytes, and a mismatch throws
		// SW_SECURITY_STATUS_NOT_SATISFIED. update with STILL_CALL still enciphers the last block
		// for the ciphers used here, and the result stays in the ICV and its snapshot.
		if (compareToICV(baBuffer, sLength, (short) 8) != 0) {
			mCardException = new CardException();
    		mCardException.setErrorCode(mCardException.SW_SECURITY_STATUS_NOT_SATISFIED);
    		throw mCardException;
		}
	}

	/** crypted variante of unwrap */
	public void unwrap(byte bChannel, byte[] oApduCommand) throws RuntimeException, CardException {

        byte[] baBuffer = oApduCommand;
		
		// unwrap_check returns 0 for clear-text commands, which pass through untouched.
		if ( unwrap_check( baBuffer, bChannel ) != 0 ) {
			unwrapChecked(bChannel, oApduCommand);// decryption
		}
	}

	private void unwrapChecked(byte bChannel, byte[] oApduCommand) throws CardException {
		// CardException passes through unchanged; any other exception from unwrap_final, for
		// example a ShortBufferException from doFinal, becomes SW_SECURITY_STATUS_NOT_SATISFIED.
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

	/**
	 * Command External Authenticate, initialization process of secured messages
	 * it must be a protected message
	 * 
	 * @param bChannel
	 *            the channel
	 * @param oAPDUCommand
	 *            the APDU
	 * @throws CardException 
	 */
	public void verifyExternalAuthenticate(byte bChannel, byte[] oAPDUCommand) throws RuntimeException,
			InvalidKeyException, InvalidAlgorithmParameterException, CardException {
		
		// The static flag is cleared at the start of every external authenticate.
		des_8bytekey = 0;
		try {
			// INITIALIZE UPDATE must have been done
			isOpen(bChannel, INIT_UPDATE_DONE);

    		byte[] baBuffer = oAPDUCommand;
			byte bLevel;
			// P1 holds the requested security level, P2 must be zero
			if ((short)((bLevel = baBuffer[2]) & 0xFC) != 0
					|| ((bLevel == (byte) 0x02)) 
					||(baBuffer[3]!= 0)) {
				// P1 must be 0x00, 0x01 or 0x03 (for example 0x03 & 0xFC is 0), 0x02 alone is
				// refused, and P2 must be 0.
				mCardException = new CardException();
	    		mCardException.setErrorCode(mCardException.SW_INCORRECT_P1P2);
	    		throw mCardException;
			}
			// control the command length
			if (baBuffer[4] != 16) {
				// The data must be exactly 16 bytes: the 8-byte host cryptogram followed by the
				// 8-byte MAC.
				mCardException = new CardException();
	    		mCardException.setErrorCode(mCardException.SW_WRONG_LENGTH);
	    		throw mCardException;
			}

			// remove the logical channel bits
			baBuffer[0] &= ~0x03;

			// pattern creation
			getICV(oCipher, baBuffer, (short) (OFFSET_RANDOM_ICV + SIZE_RANDOM), SIZE_RANDOM);

			// The oCipher ICV is written to 232..239 and the oMac ICV to 224..231, then the 16
			// bytes at 224 are signed with oMac and the result overwrites 224. Both getICV calls
			// need the snapshots from earlier setICV runs, or they throw on null, and the command
			// buffer must hold at least 240 bytes.
			Cipher oSign;
			
			oSign = oMac;
			
			getICV(oSign, baBuffer, OFFSET_RANDOM_ICV, SIZE_RANDOM);

			// calculate of pattern
			sign(oSign, baBuffer, OFFSET_RANDOM_ICV, (short) 16, baBuffer, OFFSET_RANDOM_ICV);

			// bSCP is set to 2 just before the check, so the SCP 2 MAC cipher is the one used for
			// the MAC verification below.
			bSCP =  ( SCP_VALUE_02 );
			
			if (2 == getSCP()) {
				oSign = oMac_scp2;
			}
	        // Initialize Sign engine using MAC key
			initcipher(oSign, Cipher.ENCRYPT_MODE, MODE_VERIFY, oKeyMac, zeroIv);

			// host cryptogram verification
			if ( Util.arrayCompare( baBuffer, OFFSET_RANDOM_ICV, baBuffer, (short) 5, CRYPTOGRAM_LENGTH ) != 0 ) {
				// The computed cryptogram at 224 must equal the host cryptogram at 5..12.
				mCardException = new CardException();
	    		mCardException.setErrorCode(mCardException.SW_CRYPTOGRAM_NOT_VERIFIED);
	    		throw mCardException;
			}
				
				// this is MAC verification
				verifyAndKeepICV(oSign, baBuffer, (short) (5 + CRYPTOGRAM_LENGTH));
	
				// The MAC covers the 5-byte header plus the 8-byte cryptogram, so the MAC is read
				// from 13..20. The MAC cipher is then re-initialized and given those 13 bytes.
				if (2 == getSCP()) {
					initcipher(oSign, Cipher.ENCRYPT_MODE, MODE_VERIFY, oKeyMac, zeroIv);
					oSign.update(baBuffer, 0, 5 + CRYPTOGRAM_LENGTH);
				}
			
			
			// The new level is P1 with EXTERNAL_DONE; for example P1 0x03 gives 0x23, and
			// INIT_UPDATE_DONE is dropped.
			sSecureLevel = (short) (bLevel | EXTERNAL_DONE);
		}
		// exception
		catch (RuntimeException e) {
			closeSecureChannel(CHANNEL_NB);
			throw e;
		}
	}

	public short wrap(byte[] ram, short offset, short length) throws ArrayIndexOutOfBoundsException {
		
		// Returns the length given and leaves ram unchanged.
		return length;
	}

	public short unwrap_check(byte[] baBuffer, byte bChannel) throws RuntimeException, CardException {

		try {
			// With level bits 0 and a state other than INIT_UPDATE_DONE, a clear CLA returns 0, a
			// secured CLA with any secure bit throws, and a secured CLA returns 0 if no reset
			// happened and 1 otherwise. In other states a clear CLA is allowed only at level 0x80
			// (authenticated, no MAC or ENC), a secured CLA at 0x80 or on another channel throws,
			// and anything else returns 1. For example after INITIALIZE UPDATE alone (0x10) the
			// level is 0, so a clear CLA throws.
			byte bLevel;
			// clear text check
			if (((bLevel = getSecurityLevel()) == NO_SECURITY_LEVEL) && (sSecureLevel != INIT_UPDATE_DONE)) {
				if ((baBuffer[0] & 0x04) == 0) {// Cla Bit format
                    return (short) 0x0000;
				}
				if (sSecureLevel != NO_SECURITY_LEVEL) {
		        	mCardException = new CardException();
		    		mCardException.setErrorCode(mCardException.SW_SECURITY_STATUS_NOT_SATISFIED);
		    		throw mCardException;
				}
				if (bSessionReset == 0) {
                    return (short) 0x0000;
				}
			} else {
				if ((baBuffer[0] & 0x04) == 0) {
					if (bLevel != AUTHENTICATED) {
			        	mCardException = new CardException();
			    		mCardException.setErrorCode(mCardException.SW_CONDITIONS_NOT_SATISFIED);
			    		throw mCardException;
                    }
                    return (short) 0x0000;
				}
				if (bLevel == AUTHENTICATED) {
		        	mCardException = new CardException();
		    		mCardException.setErrorCode(mCardException.SW_CONDITIONS_NOT_SATISFIED);
		    		throw mCardException;
				}
				// Secured processing is tied to CHANNEL_NB.
				if (( bChannel != CHANNEL_NB ) ) {
		        	mCardException = new CardException();
		    		mCardException.setErrorCode(mCardException.SW_SECURITY_STATUS_NOT_SATISFIED);
		    		throw mCardException;
				}
			}

			return (short)( 0x0001);
		} catch (Exception e) {
			// Any failure closes the secure channel and is thrown again unchanged.
			closeSecureChannel(CHANNEL_NB);
			throw e;
		}
	}
    /**
     * Returns the resulting command length, header plus Lc; for example Lc 13 after unwrapping
     * gives 18.
     */
    public short unwrap(byte[] baBuffer, short sOffset, short sLength) throws RuntimeException, CardException {
        // Session OFF
    	if (this.isComeFromCloud == true) {
    		return (short) 0x0000;
    	} else {
    		if ( unwrap_check( baBuffer, CHANNEL_NB ) != 0 ) {
    			unwrapChecked( CHANNEL_NB, baBuffer );
    		}
    		// When unwrap_check returns 0 the command is unchanged, and the length is read from
    		// its original Lc.
    		return (short) ((baBuffer[4] & 0xFF) + 5);
    	}
    }
	/**
	 * data decryption
	 * 
	 * @param baBufferIn
	 *            the buffer
     * @throws CardException 
	 */
    public synchronized short decryptData(byte[] baBufferIn, short sOffsetIn, short sLengthIn) throws CardException {
		// the channel must be authenticated
		if ( ( sSecureLevel & EXTERNAL_DONE ) == 0 ) {
			// Decryption requires the EXTERNAL_DONE bit.
			mCardException = new CardException();
    		mCardException.setErrorCode(mCardException.SW_CONDITIONS_NOT_SATISFIED);
    		throw mCardException;
		}
		// length
		if (( sLengthIn % 8 ) != 0 ) {
           // Only whole 8-byte blocks are accepted, so a 13-byte input is refused before any key
           // is touched.
           mCardException = new CardException();
           mCardException.setErrorCode(mCardException.SW_WRONG_LENGTH);
           throw mCardException;
       }
		 
        // getCipher re-initializes oDerivation and gives it a fresh buffer with count 0, which
        // doFinalECB relies on; for SCP 2 the KEK session key replaces oKEK.
        Cipher oDecipher = getCipher( oKEK, ALG_DES_CBC_NOPAD );
        if ( getSCP() == SCP_VALUE_02 ) {
            oDecipher = getCipher( oKeyKek, ALG_DES_CBC_NOPAD );
        }
        
	    doFinalECB( oDecipher, baBufferIn, sOffsetIn, sLengthIn, baBufferIn, sOffsetIn );
	    
	    // The data is deciphered in place and the method returns 0 regardless of length.
	    return 0;
    }

	/**
	 * data processing with the key encryption key
	 */
	public synchronized short encryptData(byte[] baBufferIn, short sOffsetIn, short sLengthIn)
			throws ShortBufferException, IllegalBlockSizeException, BadPaddingException, CardException {
		// the channel must be authenticated
		if ((sSecureLevel & EXTERNAL_DONE) == 0) {
			// Encryption requires the EXTERNAL_DONE bit.
			mCardException = new CardException();
    		mCardException.setErrorCode(mCardException.SW_SECURITY_STATUS_NOT_SATISFIED);
    		throw mCardException;
		}

        Cipher oDecipher = getCipher( oKEK, ALG_DES_CBC_NOPAD );
        if ( getSCP() == SCP_VALUE_02 ) {
            oDecipher = getCipher( oKeyKek, ALG_DES_CBC_NOPAD );
        }
		
		// Reinitializes the same cipher in encrypt mode with the key chosen by SCP, replacing the
		// decrypt setup made by getCipher.
		initcipher(oDecipher, Cipher.ENCRYPT_MODE, ALG_DES_CBC_NOPAD, ( getSCP() == SCP_VALUE_02 ) ? oKeyKek : oKEK, zeroIv);
		// A JCE call on a NoPadding cipher: a length that is not a multiple of 8 raises
		// IllegalBlockSizeException to the caller. Otherwise it returns the number of bytes
		// written in place.
		return (short) oDecipher.doFinal(baBufferIn, sOffsetIn, sLengthIn, baBufferIn, sOffsetIn);
	}

	/** Reset Security */
	public void resetSecurity() {
		try {
			// Exceptions are ignored, so this always returns normally.
			closeSecureChannel();
		} catch (Exception e) {
		}
	}

	/** return the security level */
	public byte getSecurityLevel() {
        // Maps ENC to 0x02, MAC to 0x01 and EXTERNAL_DONE to 0x80; for example sSecureLevel 0x23
        // gives 0x83, and INIT_UPDATE_DONE alone gives 0.
        byte bLevel = 0;

        if ((sSecureLevel & ENC) != 0 ) {
            bLevel |= 0x02;
        }
        if ((sSecureLevel & MAC) != 0) {
            bLevel |= 0x01;
        }
        if ((sSecureLevel & EXTERNAL_DONE) != 0) {
            bLevel |= 0x80;
        }

        return bLevel;
	}

	public byte getSCP() {
		return bSCP;
	}
	
	/** gp 2.1 initialization of cipher */
	public Cipher getCipher_SCP2(Key oKey, byte bMode) throws CardException {

		// Uses the shared oCipher in encrypt mode with a zero IV, so it shares state with
		// unwrap_final and getICV(oCipher).
		Cipher oDecipher = oCipher;
		initcipher(oDecipher, Cipher.ENCRYPT_MODE, bMode, oKey, zeroIv);
		return oDecipher;
	}
	
	/** CBC key derivation */
    public Key setSessionKey_SCP2( Key oKey, Key oSession, byte[] baBuffer ) throws CardException {
    	
    	/* decryption */
        try {
            // Runs the software CBC doFinal over the 16 bytes at 33 into 240..255; any failure is
            // reported as SW_REF_DATA_NOT_FOUND before setKey builds the 16-byte session key.
            doFinal( getCipher_SCP2( oKey, Session.DES_2KEY ), baBuffer, OFFSET_RANDOM_SESSION_KEY, (short) 16, baBuffer, OFFSET_KEK );
        } catch (Exception e) {
        	
	        	mCardException = new CardException();
	    		mCardException.setErrorCode(mCardException.SW_REF_DATA_NOT_FOUND);
	    		throw mCardException;
	        }

        /* key reference selection SCP2Key*/

        return setKey( oSession, baBuffer, OFFSET_KEK, KEY_LENGTH );
    }

	public void initcipher(Cipher cipher, int opmode, int storemode, Key key, AlgorithmParameterSpec params)
			throws CardException {
		// Each known cipher object gets its transformation pair, a saved copy of that pair under
		// its role name, and a new storage_buffer with count 0 and a mode byte. A cipher that
		// matches none keeps the previous buffer and transformation and is only initialized.
		byte[] formation;
		// ALG.cipherDES shares the "oDerivation" entry, so both restore the same pair.
		if (cipher == oDerivation || cipher == ALG.cipherDES) { 
			transformation[1] = ALG_DES_ECB_NOPAD;
			transformation[0] = ALG_DES_ECB_NOPAD;
			formation = new byte[2];
			System.arraycopy(transformation, 0, formation, 0, transformation.length);
			getformation.put( "oDerivation", formation );

			// 11 bytes cover the count at 0, a block at 1..8, the mode at 9 and one more byte.
			storage_buffer = new byte[11];
			initstorage_buffer(key, storemode);
		} else {
			if (cipher == oCipher) {
				transformation[1] = ALG_DES_CBC_NOPAD;
				transformation[0] = ALG_DES_CBC_NOPAD;
				formation = new byte[2];
				System.arraycopy(transformation, 0, formation, 0, transformation.length);
				getformation.put( "oCipher", formation );
				storage_buffer = new byte[19];
				Util.arrayFillNonAtomic(storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE, (byte) 0x00);
				initstorage_buffer(key, storemode);
			} else {
				if (cipher == oMac) {
					transformation[1] = ALG_DES_MAC8_ISO9797_M2;
					transformation[0] = ALG_DES_CBC_ISO9797_M2;
					formation = new byte[2];
					System.arraycopy(transformation, 0, formation, 0, transformation.length);
					getformation.put( "oMac", formation );
					storage_buffer = new byte[19];
					Util.arrayFillNonAtomic(storage_buffer, ICV_OFFSET, DES_BLOCK_SIZE, (byte) 0x00);
					// For the MAC ciphers the storemode argument is not used; MODE_VERIFY is
					// stored instead.
					initstorage_buffer(key, MODE_VERIFY);
				} else {
					if (cipher == oMac_scp2) {
						transformation[1] = ALG_DES_MAC8_ISO9797_1_M2_ALG3;
						transformation[0] = ALG_DES_CBC_ISO9797_M2_ALGO3;
						formation = new byte[2];
						System.arraycopy(transformation, 0, formation, 0, transformation.length);
						getformation.put( "oMac_scp2", formation );
						storage_buffer = new byte[19];
						initstorage_buffer(key, MODE_VERIFY);
					} else {
						if (cipher == ALG.MACcalculate) {
							transformation[1] = ALG_DES_MAC8_ISO9797_1_M2_ALG3;
							transformation[0] = ALG_DES_CBC_ISO9797_M2_ALGO3;
							formation = new byte[2];
							System.arraycopy(transformation, 0, formation, 0, transformation.length);
							getformation.put( "MACcalculate", formation );
							storage_buffer = new byte[19];
							initstorage_buffer(key, MODE_VERIFY);
						}
					}
				}
			}
		}

		// Adaptation runs only when the cipher algorithm does not start with the key algorithm.
		// For example "DES/CBC/NoPadding" with a "DESede" key is adapted, but
		// "DESede/CBC/NoPadding" with a "DES" key is not, because it starts with "DES".
		if (!cipher.getAlgorithm().startsWith(key.getAlgorithm())) {
			key = setcipherKey(cipher, key);
		}

		// With null params, as decryptVerifyKey passes for SCP 2, the JCE provider supplies its
		// own IV when encrypting in CBC mode; exceptions from init are ignored.
		if (params == null) {
			try {
				cipher.init(opmode, key);
			} catch (InvalidKeyException e3) {

			}
		} else {
			try {
				cipher.init(opmode, key, params);
			} catch (InvalidKeyException | InvalidAlgorithmParameterException e3) {

			}
		}
	}

	public void init(Cipher theCipher, Key theKey, int opmode, int theMode, byte[] bArray, short bOff, short bLen)
			throws CardException {

		// After initializing, up to 8 bytes from bArray become the starting ICV at 11.
		initcipher(theCipher, opmode, theMode, theKey, zeroIv);
		Util.arrayCopyNonAtomic(bArray, bOff, storage_buffer, ICV_OFFSET, bLen);
	}

	public void initstorage_buffer(Key theKey, int theMode) {
		// The count is reset so the next update starts on an empty block, and the mode byte is
		// stored at 9.
		storage_buffer[0] = (byte) 0;
		storage_buffer[9] = (byte) theMode;
	}

	public void update(Cipher cipher, byte[] in, short inOffset, short inLength) throws CardException {
		// The four-argument forms pass STILL_CALL (0).
		update(cipher, in, inOffset, inLength, (byte) 0);
	}
	
	public void update(Cipher cipher, int flag, byte[] in, short inOffset, short inLength) throws CardException {
		update(cipher, flag, in, inOffset, inLength, (byte) 0);
	}

	public short doFinal(MessageDigest mes, byte[] in, short inOffset, short inLength, byte[] out, short outOffset) {
        // The digest goes to a scratch array of the digest length; algorithm names containing
        // "SHA" go through sha1Engine and all others through md5Engine.
        byte[] Buff = new byte[mes.getDigestLength()];

        if (mes.getAlgorithm().contains("SHA")) {
            sha1Engine( mes, Buff, (short)0, in, inOffset, inLength, (short) 1 );
        } else {
            md5Engine( mes, Buff, (short)0, in, inOffset, inLength, (short) 1 );
        }
        
		// Copies as much as fits. For example a 20-byte digest with out length 32 and offset 20
		// copies 12 bytes, yet the full 20 is returned.
		if(Buff.length + outOffset < out.length){
        	System.arraycopy(Buff, 0, out, outOffset, Buff.length);

		}else{
			System.arraycopy(Buff, 0, out, outOffset, out.length-outOffset);

		}
		
        return (short) Buff.length;
	}

	public void sha1Engine(MessageDigest sha, byte[] state, short stOfs, byte[] data, short offset, short length, short lastBlock) {

		try {
			// Copies the slice, updates and finishes into the whole state array starting at 0;
			// stOfs is not used, and digest resets the MessageDigest for its next use.
			byte[] temp = new byte[length];
			System.arraycopy(data, offset, temp, 0, length);
            sha.update(temp);
            sha.digest(state ,0, state.length);
        } catch (Exception e) {}
	}

	public void md5Engine(MessageDigest md, byte[] state, short stOfs, byte[] data, short offset, short length, short lastBlock) {
		// Finishes into state from stOfs; a DigestException leaves state as it was.
		try {md.update(data, offset, length); md.digest(state, stOfs, state.length - stOfs);} catch (DigestException e) {}
	}

	public short rsaupdate(byte[] in, short inOffset, short inLength, byte[] out, short outOffset) throws MediaCodec.CryptoException {
		// Appends data to message. The first call allocates 2 + inLength bytes, and later calls
		// copy at 2 + the stored length without growing the array, so each append must fit in that
		// first size.
		short messageSize = 0;
		if( inLength!=0 ) {
			// 如果种子信息区（全局变量）为空，则分配必要的内存空间
			if (message == null) {
				message = new byte[(short)(2 + inLength)];
			} else {
				messageSize = GetShort(message, (short) 0);// fetch the message size from the buffer
			}
 
			// 将输入数据（in）的数据拷贝互根据偏移量移动到种子区的指定偏移位置
			Util.arrayCopy(in, inOffset, message, (short) (2 + messageSize), inLength);
 
			// 添加size信息
			SetShort(message, (short) 0, (short) (messageSize + inLength));
		}
		// Always returns 0; the data is only buffered.
		return 0;
	}
    public static short GetShort( byte[] key, short KeyOffset ){

    	// Reads the single byte at the offset, sign-extended.
    	return key[ KeyOffset ];
    }
    
	// make a total check
	public static void SetShort( byte[] key, short KeyOffset, short value ) {

		// Writes the bytes from HandleData.shortToByteArray only when they fit from the offset to
		// the end of the array.
		byte[] shortvalue = HandleData.shortToByteArray(value);

		if (key.length-KeyOffset >= shortvalue.length)
			System.arraycopy(shortvalue, 0, key, KeyOffset, shortvalue.length);
	}
    //encryp
    public short RSAdoFinal( Cipher cipher, byte[] input, short inOffset, short inLength, byte[] output, short outOffset ) throws CardException {
    	
    	// RSA input is either the pending message buffer or the caller's data.
    	short keySize = (short) cipher.getBlockSize();
		
		// With pending data, the new input is appended first and the whole buffered message is
		// processed.
		if ( message != null && GetShort(message, (short)0)!= 0 ) {

			rsaupdate(input, inOffset, inLength, output, outOffset); // copy to rsa buffer from input

			input = message;
			inOffset = 2;
			inLength = GetShort(message, (short)0); // fetch the message size from the buffer

		} else {
			if (transformation[0] == ALG_RSA_NOPAD && inLength == 0) {
				mCardException = new CardException();
				mCardException.setErrorCode(mCardException.otherError);
				throw mCardException;
			}
		}
		
		// Without an earlier initcipher, a 19-byte buffer is created with mode 2, which ComputeRSA
		// treats as signing.
		if(storage_buffer == null){
			storage_buffer = new byte[19];
			storage_buffer[9] = (byte) 2;
		}

		// PKCS#1 signing: empty input returns 0, and the input may not exceed keySize - 11; for
		// example a 128-byte key accepts at most 117 bytes.
		if (transformation[0] == ALG_RSA_PKCS1 && (storage_buffer[9] == (byte) 2)) {
			if (inLength == 0){
				return 0;
			}
			
			if (((short) (keySize - inLength - 3)) < 8) {
				mCardException = new CardException();
				mCardException.setErrorCode(mCardException.otherError);
				throw mCardException;
			}
		} else {
			// Other modes and algorithms require exactly one key-sized block.
			if (inLength != keySize) {
				mCardException = new CardException();
				mCardException.setErrorCode(mCardException.otherError);
				throw mCardException;
			}
		}

		short outSize = 0;

		try {
			outSize = ComputeRSA(cipher, input, inOffset, inLength, output, outOffset, (byte) 2,
					Util.makeShort(storage_buffer[9], transformation[0]));
		} catch (MediaCodec.CryptoException e) {
			mCardException = new CardException();
			mCardException.setErrorCode(mCardException.otherError);
			throw mCardException;
		}

		// The pending length is reset after each operation so the next call starts empty.
		if ( message!=null ) {
			SetShort( message, (short)0, (short) 0 );

		}
		return outSize;	
	}
	
    public short ComputeRSA(Cipher cipher, 
    						byte[] input, 
    						short inOff, 
    						short inLength, 
    						byte[] output, 
    						short outoff, 
    						byte caller,
    						short modeAndAlgo )
	throws CardException
	{
    	// Mode 2 encrypts with a private key from initPriKeySpec; any other mode decrypts with a
    	// public key from initPubKeySpec. With a null spec the cipher keeps its current
    	// initialization.
    	KeyFactory keyFactory = null;
		  try {
			 keyFactory = KeyFactory.getInstance("RSA");
		  } catch (NoSuchAlgorithmException e1) {
			 
		  }
			if (storage_buffer[9] == (byte) 2) {
				// SIGN
				if (initPriKeySpec != null){
					 PrivateKey pri = null;
					 try {
						 pri = keyFactory.generatePrivate(initPriKeySpec);
						 cipher.init(Cipher.ENCRYPT_MODE, pri);
					 } catch (InvalidKeySpecException | InvalidKeyException e) {
						 
					 }
				}

				try {
					cipher.doFinal(input, inOff, inLength, output, outoff);
				} catch (Exception e) {
					 // A failing doFinal is reported with the fixed two-byte status shown.
					 mCardException= new CardException();
					 mCardException.setErrorCode(new byte[] { 0x69, 0x77 });
					 throw mCardException;
				}
			} else {
				//VERIFY
				if (initPubKeySpec != null){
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
				} catch (Exception e) {
					 mCardException= new CardException();
					 mCardException.setErrorCode(new byte[] { 0x69, 0x77 });
					 throw mCardException;

				}

			}

	       // Returns the cipher block size, not the number of bytes doFinal wrote.
	       return (short) cipher.getBlockSize();
	}
	
	// Init the cipher with the key
	public void RSAinit(Cipher ciher, int opmode, Key key) {
		// An InvalidKeyException is ignored and the cipher keeps its previous state.
		try {
			ciher.init(opmode, key);
		} catch (InvalidKeyException e) {
			
		}
	}
	
	public RSAPrivateCrtKey setCRTparam(RSAPrivateCrtKey pct, byte[] pp, byte[] qq, byte[] dpp, byte[] dqq, byte[] qinv, short off, short length, byte[] ee){
		// Each of the five components is read as length bytes at the same offset off in its own
		// array and parsed as an unsigned hex big integer.
		byte[] P = new byte[length];
		System.arraycopy(pp, off, P, 0, length);
		byte[] Q = new byte[length];
		System.arraycopy(qq, off, Q, 0, length);
		byte[] DP = new byte[length];
		System.arraycopy(dpp, off, DP, 0, length);
		byte[] DQ = new byte[length];
		System.arraycopy(dqq, off, DQ, 0, length);
		byte[] QINV = new byte[length];
		System.arraycopy(qinv, off, QINV, 0, length);
		
		String bigP = HandleData.bytesToHexString1(P);
		String bigQ = HandleData.bytesToHexString1(Q);
		BigInteger p;
		BigInteger q;
		
		p = new BigInteger(bigP,16);
		q = new BigInteger(bigQ,16);
		BigInteger e;
		
		if(ee != null){
			String bige = HandleData.bytesToHexString1(ee);
			e = new BigInteger(bige, 16);
		}else{
			// Without ee the exponent is 0x010001 (65537).
			e = new BigInteger("010001", 16);	
		}
		
		BigInteger m;
		BigInteger d;
		BigInteger dp;
		BigInteger dq;
		// The loop below raises e by 2 until it shares no factor with p-1 and q-1. For example,
		// with e = 3 and p-1 divisible by 3 it moves to 5. This is why modInverse over (p-1)(q-1)
		// cannot fail, and d, dp and dq are then derived from that e.
		BigInteger u;

		// m = pq
		m = p.multiply(q);

		// Greatest Common Divisor
		while (!(p.subtract(BigInteger.ONE).gcd(e).equals(BigInteger.ONE)) || !(q.subtract(BigInteger.ONE).gcd(e).equals(BigInteger.ONE))) {

			// next odd public exponent
			e = e.add(BigInteger.ONE).add(BigInteger.ONE);
		}

		// private Exponent
		d = e.modInverse(p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE)));
		// PRIVATE EXPONENT 1
		dp = d.mod(p.subtract(BigInteger.ONE));
		// PRIVATE EXPONENT 2
		dq = d.mod(q.subtract(BigInteger.ONE));
		// qInv
		String bigQINV = HandleData.bytesToHexString1(QINV);
		// qInv is taken from the input bytes rather than computed.
		u = new BigInteger(bigQINV,16);

		// Parameters
		initPubKeySpec = new RSAPublicKeySpec(m, e);
		// These fields are what ComputeRSA uses, so calling this changes the keys for later RSA
		// operations.
		initPriKeySpec = new RSAPrivateKeySpec(m, d);
		
		KeyFactory keyFactory = null;
		try {
			keyFactory = KeyFactory.getInstance("RSA");
		} catch (Exception e2) {}

		try {
			// If key generation fails, the pct passed in is returned unchanged.
			pct = (RSAPrivateCrtKey) keyFactory.generatePrivate(new RSAPrivateCrtKeySpec(m, e, d, p, q, dp, dq, u));
		} catch (InvalidKeySpecException e1) {}
		
		return pct;	
	}
	
	public void initCRTParam(Cipher cipher, int mode, RSAPrivateCrtKey pct){
         
		try {
			cipher.init(mode, pct);
		} catch (InvalidKeyException e) {}
	}
	
	public RSAPrivateKey setCRTPublicKey(RSAPrivateKey RSAKey, byte[] m, int off, int mlen, byte[] e, int eoff, int elen) {

		BigInteger mm;
		BigInteger ee;
		// Builds a private-key spec from modulus and exponent bytes; the local spec below shadows
		// the initPubKeySpec field, which stays as it was.
		byte[] N = new byte[mlen];
		byte[] D = new byte[elen];
		
		System.arraycopy(m, off, N, 0, mlen);
		System.arraycopy(e, eoff, D, 0, elen);

		String bigm = HandleData.bytesToHexString1(N);
		String bige = HandleData.bytesToHexString1(D);

		mm = new BigInteger(bigm, 16);
		ee = new BigInteger(bige, 16);

		// Parameters
		RSAPrivateKeySpec initPubKeySpec = new RSAPrivateKeySpec(mm, ee);
		
		KeyFactory keyFactory = null;
		try {
			keyFactory = KeyFactory.getInstance("RSA");
		} catch (Exception e2) {}

		 try {
			// On failure the key passed in is returned.
			RSAKey = (RSAPrivateKey) keyFactory.generatePrivate(initPubKeySpec);
		} catch (InvalidKeySpecException e1) {}
		
		return RSAKey;	
	}
	
	public void initCRTPubKey(Cipher cipher, int mode, Key key) {
		try {
			cipher.init(mode, key);
		} catch (InvalidKeyException e) {}	
	}

	/** CBC computing */
	public short doFinal(Cipher ciphercbc, byte[] in, short inOffset, short inLength, byte[] out, short outOffset) {

		// Software CBC from in to out with a caller-initialized cipher.
		short cnt;
		short nb = 0;

		// The whole buffer is cleared, including the mode byte, so the chaining value starts at
		// zero.
		Arrays.fill(storage_buffer, (byte) 0x00);

		while (inLength > 0) {
			short stored_data = storage_buffer[0];

			// le taille DES_BLOCK_SIZE est atteinte ??
			if (stored_data != DES_BLOCK_SIZE) {
				// copy in session buffer
				short length_to_copy = (short)(DES_BLOCK_SIZE - stored_data);

				if (inLength <= length_to_copy) {
					length_to_copy = inLength;
				}

				Util.arrayCopyNonAtomic(in, inOffset, storage_buffer, (short) (stored_data + 1), length_to_copy);

				// XOR between previous block and incoming data
				for (cnt = 0; cnt < DES_BLOCK_SIZE; cnt++) {
					// Each block is XORed with the previous ciphertext held in the buffer.
					storage_buffer[1 + cnt] ^= storage_buffer[10 + cnt];
				}

				inLength -= length_to_copy;
				inOffset += length_to_copy;
				storage_buffer[0] += length_to_copy;
			}
			if (inLength == 0)
				break;
			storage_buffer[0] = 0;

			// Because JCE doFinal returns the cipher to its initialized state, each block is
			// enciphered on its own, and chaining comes only from the XOR above.
			nb += loopDesEngine(ciphercbc, storage_buffer, (short) (1), DES_BLOCK_SIZE, (byte) 0,
					out, outOffset);

			// la correlation est faite -> CBC
			Util.arrayCopyNonAtomic(out, outOffset, storage_buffer, (short) 10, DES_BLOCK_SIZE);

			outOffset += DES_BLOCK_SIZE;
		}
		

		// The last block is enciphered after the loop, with sFlag 1 allowing padding. For example
		// 16 input bytes encipher one block inside the loop and one here, giving 16; empty input
		// reaches here with count 0 and adds 0 for unpadded transformations.
		byte tmp = storage_buffer[0];
		storage_buffer[0] = 0;

		nb += loopDesEngine(ciphercbc, storage_buffer, (short)1, tmp, (byte) 1, out, outOffset);

		return nb;
	}
	
	/** ECB computing */
	public short doFinalECB(Cipher cipher, byte[] in, short inOffset, short inLength, byte[] out, short outOffset) {

		// ECB has no chaining, and the buffer is not cleared here, so the caller must leave count
		// 0, as initcipher does.
		short nb = 0;

		// For example 24 bytes encipher two blocks in the loop and the third after it.
		while (inLength > 0) {
			short stored_data = storage_buffer[0];

			// le taille DES_BLOCK_SIZE est atteinte ??
			if (stored_data != DES_BLOCK_SIZE) {
				// copy in session buffer
				short length_to_copy = (short)(DES_BLOCK_SIZE - stored_data);

				if (inLength <= length_to_copy) {
					length_to_copy = inLength;
				}

				Util.arrayCopyNonAtomic(in, inOffset, storage_buffer, (short) (stored_data + 1), length_to_copy);

				inLength -= length_to_copy;
				inOffset += length_to_copy;
				storage_buffer[0] += length_to_copy;
			}
			if (inLength == 0)
				break;
			storage_buffer[0] = 0;

			nb += loopDesEngineECB(cipher, storage_buffer, (short) (1), DES_BLOCK_SIZE, (byte) 0, out, outOffset);

			outOffset += DES_BLOCK_SIZE;
		}

		byte tmp = storage_buffer[0];
		storage_buffer[0] = 0;

		nb += loopDesEngineECB(cipher, storage_buffer, (short)1, tmp, (byte) 1, out, outOffset);

		return nb;
	}

	public short loopDesEngineECB(Cipher cipher, byte[] baBuffer, short sOffset, short sLength, byte sFlag, byte[] out,
			short outOffset) {

		byte nbturn;
		// Padding applies only on the last call and is chosen by bits 0..1 of transformation[0].
		// For M2 with totalLength 8, 0x80 goes at 8 and padding_length is 8, so nbturn is (9 + 8)
		// >> 3 = 2. For M1 with totalLength 5, a 0 byte is added and padding_length is 3, so
		// nbturn is 1.
		byte paddingType = (byte) (transformation[0] & 3);

		//2 key des or 3 key des
		byte[] keyBufs = new byte[24];

		byte[] tempRam = new byte[264];
		
		System.arraycopy(this.storage_buffer, 1, tempRam, 1, this.storage_buffer[0]);
		System.arraycopy(baBuffer, sOffset, tempRam, this.storage_buffer[0], sLength);

		short totalLength = (short) (this.storage_buffer[0] + sLength);

		byte padding_length = 0;

		// For ALGO_NOPAD (oCipher and oDerivation both use 0x01 or 0x05, whose low bits are 1)
		// nothing is appended.
		if ((paddingType != ALGO_NOPAD) && ((sFlag & 1) == 1)) {
			if (paddingType == ALGO_M1) {
				if (totalLength == 0)
					padding_length = 8;
				else
					padding_length = (byte) (7 - ((((byte) totalLength) - 1) & 7));
			} 
			else {
				padding_length = (byte) (8 - (((byte) totalLength) & 7));
			}

			tempRam[totalLength] = (byte) ((paddingType == ALGO_M1) ? 0 : 0x80);
			totalLength++;
			
			// add the padding information
			for (short i = totalLength; i < tempRam.length; i++)
				tempRam[i] = 0;

		}

		// Each pass runs doFinal on the first totalLength bytes and writes the result to out at
		// outOffset.
		nbturn = (byte) ((totalLength + padding_length) >> 3);
		while (0 != nbturn) {
			nbturn--;
			byte des_lib_parameter = 0;

			if ((des_lib_parameter & 2) == 0) {

				byte keyLen = (byte) keyinfo;

				byte[] tempBuf = new byte[totalLength];
				System.arraycopy(tempRam, 0, tempBuf, 0, totalLength);
				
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
				System.arraycopy(tempBuf, 0, out, outOffset, totalLength);
			}
		}

		return totalLength;
	}

	
	public short loopDesEngine(Cipher ciphercbc, byte[] baBuffer, short sOffset, short sLength, byte sFlag, byte[] out,
			short outOffset) {

		byte nbturn;
		// Same padding rules as loopDesEngineECB.
		byte paddingType = (byte) (transformation[0] & 3);

		byte[] tempRam = new byte[264];
		
		System.arraycopy(this.storage_buffer, 1, tempRam, 1, this.storage_buffer[0]);
		System.arraycopy(baBuffer, sOffset, tempRam, this.storage_buffer[0], sLength);

		short totalLength = (short) (this.storage_buffer[0] + sLength);

		byte padding_length = 0;

		if ((paddingType != ALGO_NOPAD) && ((sFlag & 1) == 1)) {
			if (paddingType == ALGO_M1) {
				if (totalLength == 0)
					padding_length = 8;
				else
					padding_length = (byte) (7 - ((((byte) totalLength) - 1) & 7));
			} 
			else {
				padding_length = (byte) (8 - (((byte) totalLength) & 7));
			}

			tempRam[totalLength] = (byte) ((paddingType == ALGO_M1) ? 0 : 0x80);
			totalLength++;
			
			// add the padding information
			for (short i = totalLength; i < tempRam.length; i++)
				tempRam[i] = 0;

		}

		nbturn = (byte) ((totalLength + padding_length) >> 3);
		while (0 != nbturn) {
			nbturn--;

			byte des_lib_parameter = 0;
			if ((des_lib_parameter & 2) == 0) {

				// The branch comes from the cipher name: a DESede cipher gives 24 and any other
				// gives 8, and both branches run the cipher as given.
				byte keyLen = (ciphercbc.getAlgorithm().contains(ALGORITHM_3DES)) ? (byte) 24 : (byte) 8;

				byte[] tempBuf = new byte[totalLength];
				System.arraycopy(tempRam, 0, tempBuf, 0, totalLength);
				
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
				System.arraycopy(tempBuf, 0, out, outOffset, totalLength);
			}
		}

		return totalLength;
	}
	
	public short compareToICV(byte[] baBuffer, short sOffset, short length) {
		// Compares the given bytes with the ICV at 11; callers treat 0 as a match.
		return Util.arrayCompare(baBuffer, sOffset, storage_buffer, ICV_OFFSET, length);
	}
	
	/** store 8 bytes of baBuffer as ICV */
	public void setICV(byte[] baBuffer, short sOffset) {
		// Always stores exactly 8 bytes.
		Util.arrayCopyNonAtomic( baBuffer, sOffset, storage_buffer, ICV_OFFSET, (short) 8 );		
	}
	
	public void setICV(Cipher cipher, byte[] baBuffer, short sOffset) {
		// After storing the ICV, oMac and MACcalculate snapshot the buffer into oMacstorage_buffer
		// and oCipher into oCipherstorage_buffer.
		Util.arrayCopyNonAtomic( baBuffer, sOffset, storage_buffer, ICV_OFFSET, (short) 8 );
		// oMac and MACcalculate share one snapshot, so a run with either replaces the other's
		// saved state; oMac_scp2 and oDerivation take no snapshot.
		if (cipher == oMac) {
			this.oMacstorage_buffer = new byte[this.storage_buffer.length];
			System.arraycopy(storage_buffer, 0, oMacstorage_buffer, 0, storage_buffer.length);
		} else {
			if (cipher == oCipher) {
				this.oCipherstorage_buffer = new byte[this.storage_buffer.length];
				System.arraycopy(storage_buffer, 0, oCipherstorage_buffer, 0, storage_buffer.length);
			} else {
				if (cipher == ALG.MACcalculate) {
					this.oMacstorage_buffer = new byte[this.storage_buffer.length];
					System.arraycopy(storage_buffer, 0, oMacstorage_buffer, 0, storage_buffer.length);
				}
			}
		}
	}
	
	public void getICV(Cipher cipher, byte[] baBuffer, short sOffset, short length) {
		// For oMac, oCipher and MACcalculate the saved buffer and transformation are restored
		// first, which needs an earlier setICV for that cipher and a storage_buffer at least as
		// long as the snapshot.
		if (cipher == oMac) {

			System.arraycopy(oMacstorage_buffer, 0, this.storage_buffer, 0,oMacstorage_buffer.length);
			byte[] tran = getformation.get( "oMac" );
			System.arraycopy(tran, 0, transformation, 0, tran.length);
		} else {
			if (cipher == oCipher) {

				System.arraycopy(oCipherstorage_buffer, 0, this.storage_buffer, 0,oCipherstorage_buffer.length);
				byte[] tran = getformation.get( "oCipher" );
				System.arraycopy(tran, 0, transformation, 0, tran.length);

			} else {
				if (cipher == ALG.MACcalculate) {
					System.arraycopy(oMacstorage_buffer, 0, this.storage_buffer, 0,oMacstorage_buffer.length);
					byte[] tran = getformation.get( "MACcalculate" );
					System.arraycopy(tran, 0, transformation, 0, tran.length);
				}
			}
		}
		// The ICV is cleared after it is read, so a second read returns zeros.
		Util.arrayCopyNonAtomic( storage_buffer, ICV_OFFSET, baBuffer, sOffset, length );
		resetICV();
	}
	
	/** return ICV */
	public void getICV(byte[] baBuffer, short sOffset, short length) {
		// Reads the current buffer without restoring any snapshot, then clears the ICV.
		Util.arrayCopyNonAtomic( storage_buffer, ICV_OFFSET, baBuffer, sOffset, length );
		resetICV();
	}

	/** return ICV */
	public void getICV(byte[] baBuffer, short sOffset) {
		Util.arrayCopyNonAtomic( storage_buffer, ICV_OFFSET, baBuffer, sOffset, (short) 8 );
		resetICV();
	}
	
	public void resetICV() {
		// Zeroes bytes 11..18, ending the current chain.
		Util.arrayFillNonAtomic( storage_buffer, ICV_OFFSET, (short) 8, (byte) 0 );
	}
}
