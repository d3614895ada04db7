/*
 * Implements AbstractCipherUtil as one to three chained DES passes, one per 16-character block of
 * a padded key string. The key field is used up as the passes run, so reset rebuilds it from
 * initKey at the start of every encrypt and decrypt, while a single Cipher is reused. Encryption
 * takes blocks from the front and decryption from the back, so the passes are undone in reverse
 * order. With appendKey, encrypt embeds the reversed padded key in its output and decrypt reads it
 * back, replacing initKey.
 */
package com.velvafen.tsoc.cupid.ant;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

	/**
	 * 
	 * <pre>
	 * 
	 * <b>DES加解密算法</b>
	 * 
	 * <b>详细描述:</b>
	 * 	用于DES加密解密
	 * </pre>
	 */
	public class DESCipherUtil extends AbstractCipherUtil {
		/** 是否已经初始化 */
		private boolean init = false;
		/** 密钥 */
		private String key;
		/** 初始密钥 */
		private String initKey;
		/** 加解密对象 */
		private Cipher cip;
		/** 当前使用的密钥 */
		private byte[] currentKey;
		/** 是否存储密钥 */
		private boolean appendKey;
	
		/**
		 * 构造函数
		 * 
		 * @param key
		 *            密钥
		 */
		public DESCipherUtil(String key) {
			this.key = key;
			this.initKey = key;
		}
	
		/**
		 * 构造函数
		 * 
		 * @param key
		 *            密钥
		 * @param appendKey
		 *            是否存储密钥
		 */
		public DESCipherUtil(String key, boolean appendKey) {
			this.key = key;
			this.initKey = key;
			this.appendKey = appendKey;
		}
	
		/**
		 * 构造函数
		 * 
		 * @param appendKey
		 *            是否存储密钥
		 */
		public DESCipherUtil(boolean appendKey) {
			this.appendKey = appendKey;
		}
	
		/**
		 * @return the appendKey
		 */
		public boolean isAppendKey() {
			return appendKey;
		}
	
		/**
		 * @param appendKey
		 *            the appendKey to set
		 */
		public void setAppendKey(boolean appendKey) {
			this.appendKey = appendKey;
		}
	
		/**
		 * 重置
		 */
		private void reset() {
			key = initKey;
			if (key == null)
				key = "";
			// Keys longer than 48 characters are cut to 48, and shorter ones are padded with '0'
			// up to a multiple of 16 that is at least 16. Example: a 20-character key gains 12
			// zeros to reach 32, which gives two DES passes, and a 40-character key grows to 48,
			// which gives three.
			if (key.length() > 48) {
				key = key.substring(0, 48);
			} else if (key.length() < 16 || key.length() % 16 != 0) {
				while (key.length() % 16 != 0 || key.length() < 16) {
					key += "0";
				}
			}
		}
	
		/**
		 * 初始化
		 * 
		 * @throws NoSuchAlgorithmException
		 * @throws NoSuchPaddingException
		 */
		private void init() throws NoSuchAlgorithmException, NoSuchPaddingException {
			cip = Cipher.getInstance("DES");
			init = true;
			reset();
		}
	
		/**
		 * 转换成字节
		 * 
		 * @param keyStr
		 *            密钥
		 * @return 字节数组
		 */
		private byte[] getKeyByte(String keyStr) {
			// Each of the 16 characters pairs with its mirror: byte i is charAt(i) * 16 plus
			// charAt(15 - i), kept to its low 8 bits, so 16 characters make the 8 bytes that
			// DESKeySpec reads. Example: '1' (49) and 'F' (70) give 49*16+70 = 854, stored as 86.
			byte[] keyByte = new byte[keyStr.length() / 2];
			for (int i = 0; i < keyByte.length; i++) {
				keyByte[i] = (byte) ((keyStr.charAt(i) * 0x10) + (keyStr.charAt(keyStr
						.length()
						- 1 - i)));
			}
			return keyByte;
		}
	
		/**
		 * 生成密钥
		 * 
		 * @param encrypt
		 *            是否为加密
		 * @return 密钥对象
		 * @throws InvalidKeyException
		 * @throws NoSuchAlgorithmException
		 * @throws InvalidKeySpecException
		 */
		private SecretKey generateSecretKey(boolean encrypt)
				throws InvalidKeyException, NoSuchAlgorithmException,
				InvalidKeySpecException {
			// An empty key means every block has been used, and the null return ends the caller's
			// pass loop.
			if (key != null && key.length() > 0) {
				if (encrypt) {
					currentKey = getKeyByte(key.substring(0, 16));
					key = key.substring(16);
				} else {
					currentKey = getKeyByte(key.substring(key.length() - 16));
					key = key.substring(0, key.length() - 16);
				}
				DESKeySpec desKS = new DESKeySpec(currentKey);
				SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
				return skf.generateSecret(desKS);
			}
			return null;
		}
	
		public byte[] encrypt(byte[] bytes) throws Exception {
			if (init) {
				reset();
			} else {
				init();
			}
			byte[] keyBytes = null;
			if (appendKey) {
				try {
					// The padded key is captured before generateSecretKey starts using it up, so
					// the whole key is embedded and not just a remainder.
					keyBytes = key.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					keyBytes = key.getBytes();
				}
				reverseArray(keyBytes);
			}
			byte[] result = bytes;
			SecretKey sk = generateSecretKey(true);
			while (sk != null) {
				cip.init(Cipher.ENCRYPT_MODE, sk);
				result = cip.doFinal(result);
				sk = generateSecretKey(true);
			}
			if (appendKey) {
				// The output is laid out as the first half of the ciphertext, the first half of
				// the reversed key, the second half of the ciphertext, the second half of the key,
				// then one byte holding the key length. Example: 24 ciphertext bytes and a 32-byte
				// key give 57 bytes, with the key halves at offsets 12 and 40 and the value 32 in
				// the last byte.
				byte[] tmp = new byte[result.length + keyBytes.length + 1];
				System.arraycopy(result, 0, tmp, 0, result.length / 2);
				System.arraycopy(keyBytes, 0, tmp, result.length / 2,
						keyBytes.length / 2);
				System.arraycopy(result, result.length / 2, tmp, result.length / 2
						+ keyBytes.length / 2, result.length - result.length / 2);
				System.arraycopy(keyBytes, keyBytes.length / 2, tmp, result.length
						+ keyBytes.length / 2, keyBytes.length / 2);
				tmp[tmp.length - 1] = (byte) keyBytes.length;
				result = tmp;
			}
			return result;
		}
	
		public byte[] decrypt(byte[] bytes) throws Exception {
			if (appendKey) {
				// The trailing byte gives the key length. In the 57-byte example the key halves
				// are read from (57-33)/2 = 12 and from 57-16-1 = 40, and the 24 ciphertext bytes
				// are rebuilt from offsets 0 and 28.
				int length = bytes[bytes.length - 1];
				byte[] keyBytes = new byte[length];
				System.arraycopy(bytes, (bytes.length - length - 1) / 2, keyBytes, 0,
						length / 2);
				System.arraycopy(bytes, (bytes.length - length / 2 - 1), keyBytes,
						length / 2, length / 2);
				reverseArray(keyBytes);
				String appendedKey;
				try {
					appendedKey = new String(keyBytes, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					appendedKey = new String(keyBytes);
				}
				// The recovered key replaces initKey, so this call and any later encrypt or
				// decrypt on the instance use it.
				this.initKey = appendedKey;
				byte[] tmp = new byte[bytes.length - length - 1];
				System.arraycopy(bytes, 0, tmp, 0, tmp.length / 2);
				System.arraycopy(bytes, tmp.length / 2 + length / 2, tmp, tmp.length / 2,
						tmp.length / 2);
				bytes = tmp;
			}
			if (init) {
				reset();
			} else {
				init();
			}
			byte[] result = bytes;
			SecretKey sk = generateSecretKey(false);
			while (sk != null) {
				cip.init(Cipher.DECRYPT_MODE, sk);
				result = cip.doFinal(result);
				sk = generateSecretKey(false);
			}
			return result;
		}
	
		private void reverseArray(byte[] array) {
			if (array == null)
				return;
			for (int i = 0; i < (array.length / 2); i++) {
				byte tmp = array[i];
				array[i] = array[array.length - i - 1];
				array[array.length - i - 1] = tmp;
			}
		}
	
		public static void main(String[] arg) {
			DESCipherUtil util = new DESCipherUtil("1234567890ABCDEF1234",true);
			byte[] encrypts = null;
			try {
				encrypts = util.encrypt("i love u".getBytes());
				System.out.println(new String(encrypts));
			} catch (Exception e) {
				e.printStackTrace();
			}
			util = new DESCipherUtil(true);
			try {
				System.out.println(new String(util.decrypt(encrypts)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
