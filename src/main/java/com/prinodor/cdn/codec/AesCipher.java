/*
 * Encrypts strings into AES bytes and decrypts them back, through one shared instance that is
 * built from a fixed default key when the class loads. The constructor turns the password's UTF-8
 * bytes into a 16-byte key and sets up one cipher per direction. After that, each call only runs
 * doFinal. Both methods are synchronized because the two Cipher objects are shared, and a Cipher
 * must not be used by several threads at once.
 */
package com.prinodor.cdn.codec;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	
	/**
	 * This field must stay above INSTANCE, because static fields are set in order. If INSTANCE
	 * came first, the constructor would see a null key for both the password and its fallback.
	 */
	private static String DEFAULT_KEY = "YOUR_AES_KEY";
	private static AesCipher INSTANCE = new AesCipher(DEFAULT_KEY);
	
	private Cipher encryptCipher = null;
	private Cipher decryptCipher = null;
	
	private AesCipher(String password) {
		if (password == null) {
			password = DEFAULT_KEY;
		}
		
		byte[] bytes = null;
		try {
			bytes = password.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Key bytes are truncated or zero-padded to 16 bytes
		byte[] kb = new byte[16];
		// For example, a 5-byte password fills kb[0] to kb[4] and leaves the other 11 bytes zero,
		// while a 20-byte password keeps only its first 16 bytes.
		for (int i=0; i<bytes.length && i<kb.length; i++) {
			kb[i] = bytes[i];
		}
		
		SecretKeySpec key = new SecretKeySpec(kb, "AES");
		try {
			encryptCipher = Cipher.getInstance("AES");
			encryptCipher.init(Cipher.ENCRYPT_MODE, key);
			
			decryptCipher = Cipher.getInstance("AES");
			decryptCipher.init(Cipher.DECRYPT_MODE, key);
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
	}
	
	public static AesCipher getInstance() {
		return INSTANCE;
	}
	
	/**
	 * The input is encoded as UTF-8 and encrypted in one pass. doFinal also resets the cipher, so
	 * the next call starts from the same key state.
	 */
	public synchronized byte[] encrypt(String input) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		byte[] bytes = null;
		try {
			bytes = input.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return encryptCipher.doFinal(bytes);
	}
	
	public synchronized byte[] decrypt(byte[] bytes) throws InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException {
		// This expects the complete array produced by encrypt. Input whose length or padding does
		// not match makes doFinal throw one of the declared exceptions.
		return decryptCipher.doFinal(bytes);
	}
}
