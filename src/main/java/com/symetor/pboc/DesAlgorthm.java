/*
 * Static helpers wrapping javax.crypto.Cipher for triple DES (DESede) and single DES, as encrypt
 * and decrypt pairs that take either raw bytes or hex strings decoded by
 * HandleData.HexString2Bytes. The mode string picks both the transformation passed to
 * Cipher.getInstance and how the cipher is initialised: ECB without an IV, and CBC with an IV
 * built from the shared static iv array. DESede calls ask for the provider registered as "BC",
 * while DES calls use the default provider. Errors inside the cipher work are caught, printed and
 * turned into a null return, so callers must check for null.
 */
package com.symetor.pboc;

import com.symetor.hce.PBOCHCE.util.HandleData;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesAlgorthm {
	
	/**
	 * Java zero-fills this array; because it is public and static, any change to it alters the IV
	 * of every later call that builds an IV from it.
	 */
	public static byte[] iv = new byte[8]; 
	/**
	 * Built once at class load; only encryptDES(String, String, String) reads it, because the
	 * other methods build their own local IV.
	 */
	public static IvParameterSpec zeroIv = new IvParameterSpec(iv); 
	public static final String DESede_CBC_NoPadding = "DESede/CBC/NoPadding"; 
	public static final String DESede_ECB_NoPadding = "DESede/ECB/NoPadding"; 
	public static final String DESEDE_CBC_PKCS7Padding = "DESede/CBC/PKCS7Padding"; 
	public static final String DESede_ALGORITHM = "DESede";
	public static final String DES_CBC_NoPadding = "DES/CBC/NoPadding"; 
	public static final String DES_ECB_NoPadding = "DES/ECB/NoPadding"; 
	public static final String DES_ALGORITHM = "DES";
	// 生成密钥
	public static SecretKey getDesKey() {
		try {
			KeyGenerator kg = KeyGenerator.getInstance(DESede_ALGORITHM);
			// 168 bits asks for a three-key triple DES key; if the DESede algorithm is
			// unavailable, null is returned instead.
			kg.init(168);
			return kg.generateKey();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 获取Des密钥，可以根据参数获取密钥
	public static SecretKey Desede(byte[] key) {
		try {
			// DESedeKeySpec needs at least 24 key bytes and uses the first 24; a shorter key
			// raises InvalidKeyException, which is printed and yields null.
			DESedeKeySpec dks = new DESedeKeySpec(key);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DESede_ALGORITHM);
			return keyFactory.generateSecret(dks);

		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 加密，3DES加密
	public static byte[] encryptDESede(byte[] src, byte[] key, String mode) {
		// Only this overload rejects a null or empty mode up front; the others pass the mode
		// straight to Cipher.getInstance.
		if(mode == null || "".equals(mode)) return null;
		try {
			IvParameterSpec zeroIv = new IvParameterSpec(iv); 
			SecretKeySpec keySpec = new SecretKeySpec(key, DESede_ALGORITHM);
			// If no provider named "BC" is registered, getInstance throws and the method returns
			// null.
			Cipher c1 = Cipher.getInstance(mode, "BC");
			// A mode string matching neither branch leaves the cipher uninitialised, so doFinal
			// throws IllegalStateException and the result is null.
			if(DESede_ECB_NoPadding.equals(mode)){
				c1.init(Cipher.ENCRYPT_MODE, keySpec); 
			}
			else if(DESede_CBC_NoPadding.equals(mode)){
				c1.init(Cipher.ENCRYPT_MODE, keySpec, zeroIv);	
			}
			// With NoPadding the input must be a whole number of 8-byte blocks: 16 bytes in gives
			// 16 bytes out, while 15 bytes raises IllegalBlockSizeException and returns null.
			return c1.doFinal(src);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	// 加密，3DES加密
	public static byte[] encryptDESede(String src, String key, String mode) {
		try {
			byte[] src_byte = HandleData.HexString2Bytes(src);
			byte[] key_byte = HandleData.HexString2Bytes(key);
			IvParameterSpec zeroIv = new IvParameterSpec(iv); 
			SecretKeySpec keySpec = new SecretKeySpec(key_byte, DESede_ALGORITHM);
			Cipher c1 = Cipher.getInstance(mode, "BC");
			if(DESede_ECB_NoPadding.equals(mode)){
				c1.init(Cipher.ENCRYPT_MODE, keySpec); 
			}
			else if(DESede_CBC_NoPadding.equals(mode) || DESEDE_CBC_PKCS7Padding.equals(mode)){
				c1.init(Cipher.ENCRYPT_MODE, keySpec, zeroIv);	
			}
			return c1.doFinal(src_byte);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// 解密，3DES解密
	public static byte[] decryptDESede(byte[] src, byte[] key, String mode) {
		try {
			IvParameterSpec zeroIv = new IvParameterSpec(iv); 
			SecretKeySpec keySpec = new SecretKeySpec(key, DESede_ALGORITHM);
			Cipher c1 = Cipher.getInstance(mode, "BC");
			if(DESede_ECB_NoPadding.equals(mode)){
				c1.init(Cipher.DECRYPT_MODE, keySpec); 
			}
			else if(DESede_CBC_NoPadding.equals(mode)){
				c1.init(Cipher.DECRYPT_MODE, keySpec, zeroIv);	
			}
			return c1.doFinal(src);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] decryptDESede(String src, String key, String mode) {
		// Hex decoding runs before the try block here, so anything it throws reaches the caller
		// instead of becoming a null result.
		byte[] src_byte = HandleData.HexString2Bytes(src);
		byte[] key_byte = HandleData.HexString2Bytes(key);
		try {
			IvParameterSpec zeroIv = new IvParameterSpec(iv); 
			SecretKeySpec keySpec = new SecretKeySpec(key_byte, DESede_ALGORITHM);
			Cipher c1 = Cipher.getInstance(mode, "BC");
			if(DESede_ECB_NoPadding.equals(mode)){
				c1.init(Cipher.DECRYPT_MODE, keySpec); 
			}
			else if(DESede_CBC_NoPadding.equals(mode) || DESEDE_CBC_PKCS7Padding.equals(mode)){
				c1.init(Cipher.DECRYPT_MODE, keySpec, zeroIv);	
			}
			return c1.doFinal(src_byte);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}	
	
	// 加密，DES加密
	public static byte[] encryptDES(byte[] encryptString, byte[] encryptKey, String mode) {
		try {

			IvParameterSpec zeroIv = new IvParameterSpec(iv); 
			SecretKeySpec key = new SecretKeySpec(encryptKey, DES_ALGORITHM);
			// DES work uses the default provider rather than "BC".
			Cipher cipher = Cipher.getInstance(mode);
			if(DES_ECB_NoPadding.equals(mode)){
				cipher.init(Cipher.ENCRYPT_MODE, key);
			}
			else if(DES_CBC_NoPadding.equals(mode)){
				cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
			}
	
			return cipher.doFinal(encryptString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	// 加密，DES加密
	public static byte[] encryptDES(String encryptString, String encryptKey, String mode) {
		try {
			byte[] encryptString_byte = HandleData.HexString2Bytes(encryptString);
			byte[] encryptKey_byte = HandleData.HexString2Bytes(encryptKey);
			SecretKeySpec key = new SecretKeySpec(encryptKey_byte, DES_ALGORITHM);
			Cipher cipher = Cipher.getInstance(mode);
			if(DES_ECB_NoPadding.equals(mode)){
				cipher.init(Cipher.ENCRYPT_MODE, key);
			}
			else if(DES_CBC_NoPadding.equals(mode)){
				// No local IV is made in this overload, so CBC uses the static zeroIv field.
				cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
			}

			return cipher.doFinal(encryptString_byte);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 解密，DES解密
	public static byte[] decryptDES(byte[] decryptString, byte[] decryptKey, String mode) {
		try {
			
			IvParameterSpec zeroIv = new IvParameterSpec(iv); 
			SecretKeySpec key = new SecretKeySpec(decryptKey, DES_ALGORITHM);
			Cipher cipher = Cipher.getInstance(mode);
			if(DES_ECB_NoPadding.equals(mode)){
				cipher.init(Cipher.DECRYPT_MODE, key);
			}
			else if(DES_CBC_NoPadding.equals(mode)){
				cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
			}

			return cipher.doFinal(decryptString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// 解密，DES解密
	public static byte[] decryptDES(String decryptString, String decryptKey, String mode) {
		try {
			byte[] decryptString_byte = HandleData.HexString2Bytes(decryptString);
			byte[] decryptKey_byte = HandleData.HexString2Bytes(decryptKey);
			IvParameterSpec zeroIv = new IvParameterSpec(iv); 
			SecretKeySpec key = new SecretKeySpec(decryptKey_byte, DES_ALGORITHM);
			Cipher cipher = Cipher.getInstance(mode);
			if(DES_ECB_NoPadding.equals(mode)){
				cipher.init(Cipher.DECRYPT_MODE, key);
			}
			else if(DES_CBC_NoPadding.equals(mode)){
				cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
			}

			return cipher.doFinal(decryptString_byte);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}	
}
