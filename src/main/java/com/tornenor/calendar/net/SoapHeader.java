/*
 * Builds the encrypted SOAP header that the request tasks attach, and provides matching Triple DES
 * encryption and decryption, a signed query-string builder and an MD5 hex helper. getElement wraps
 * two encrypted values, the account string and a code from VcodeUtil, in one MySoapHeader element.
 * encode and decode share the fixed key and IV, so decode reverses encode.
 */
package com.tornenor.calendar.net;

import com.tornenor.calendar.utils.Base64;
import com.tornenor.calendar.utils.VcodeUtil;

import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.kxml2.kdom.Element;

public class SoapHeader {
	private static final String encoding = "utf-8";
	private static final String secretKey = "REPLACE_WITH_24_BYTE_SECRET_KEY";
	private static final String iv = "IVPLACEH";

	/**
	 * Returns a one-element array, or null if any step throws, e.g. when mAccounts is null and
	 * encode fails on getBytes.
	 */
	public static Element[] getElement(String mAccounts) {
		Element[] header = null;
		try {
			header = new Element[1];

			Element headerE1 = new Element().createElement("MySoapHeader",
					"MySoapHeader");

			Element usernameElement = new Element().createElement("username",
					"username");
			usernameElement.addChild(Element.TEXT,
					encode(mAccounts));
			headerE1.addChild(Element.ELEMENT, usernameElement);

			Element vcodeElement = new Element().createElement("vcode", "vcode");
			vcodeElement.addChild(Element.TEXT, SoapHeader.encode(VcodeUtil.createVcode()));
			headerE1.addChild(Element.ELEMENT, vcodeElement);
			header[0] = headerE1;
		} catch (Exception e) {
			e.printStackTrace();
			header = null;
		}
		return header;
	}

	/**
	 * Uses Triple DES in CBC mode with PKCS5 padding, then Base64. Padding fills to a multiple of
	 * 8 bytes, so a 5-byte input gives 8 cipher bytes and an 8-byte input gives 16. DESedeKeySpec
	 * throws if the key has fewer than 24 bytes.
	 */
	public static String encode(String in) throws Exception {
		DESedeKeySpec dks = new DESedeKeySpec(secretKey.getBytes());
		SecretKeyFactory skf = SecretKeyFactory.getInstance("desede");
		SecretKey key = skf.generateSecret(dks);
		Cipher mCipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		AlgorithmParameterSpec IvParameters = new IvParameterSpec(iv.getBytes());
		mCipher.init(Cipher.ENCRYPT_MODE, key, IvParameters);
		
		return Base64.encode(mCipher.doFinal(in.getBytes(encoding)));
	}

	public static String decode(String in) throws Exception {
		DESedeKeySpec dks = new DESedeKeySpec(secretKey.getBytes());
		SecretKeyFactory skf = SecretKeyFactory.getInstance("desede");
		SecretKey key = skf.generateSecret(dks);
		Cipher mCipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		AlgorithmParameterSpec IvParameters = new IvParameterSpec(iv.getBytes());
		mCipher.init(Cipher.DECRYPT_MODE, key, IvParameters);
		
		byte[] decode = Base64.decode(in);
		byte[] cipherPlainText = mCipher.doFinal(decode);
		return new String(cipherPlainText, encoding);
	}

	/**
	 * Builds a query string from the url, the encrypted uids, a zero-padded 4-digit nonce (nextInt
	 * returning 42 gives "0042"), an MD5 sign of url+nonce+timestamp, the millisecond timestamp
	 * and an MD5 of a random 5-digit salt.
	 */
	public static String decode(String url, String uids) throws Exception {
		Random random = new Random();
		String nonce = String.format("%04d", random.nextInt(9999));
		String timestamp = System.currentTimeMillis() + "";
		String salt = String.format("%05d", random.nextInt(99999));
		salt = MD5(salt);
		String sign = url + nonce + timestamp;
		sign = MD5(sign);
		System.out.println("?a=" + url + "&b=" + encode(uids) + "&c=" + nonce
				+ "&d=" + sign + "&e=" + timestamp + "&f=" + salt);

		return "?a=" + url + "&b=" + encode(uids) + "&c=" + nonce + "&d=" + sign
				+ "&e=" + timestamp + "&f=" + salt;
	}

	public static final String MD5(String s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		try {
			byte[] btInput = s.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得密文
			byte[] md = mdInst.digest();
			// 把密文转换成十六进制的字符串形式
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// byte0 is sign-extended to int, so the mask keeps only the high nibble; byte -1
				// yields "FF", and the 16-byte digest becomes 32 uppercase hex characters.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
