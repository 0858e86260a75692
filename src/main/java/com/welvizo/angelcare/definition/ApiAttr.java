package com.welvizo.angelcare.definition;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The authentication fields sent with every server call: the login account, a timestamp in
 * seconds and the hash, the lowercase hex MD5 of account + password + timestamp. The password
 * itself is never sent; the server recomputes the hash from its own copy.
 */
public class ApiAttr {
	private String account;
	private String timeStamp;
	private String hashData;

	public ApiAttr(String account, String password) {
		this.account = account;
		this.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		this.hashData = md5(account + password + timeStamp);
	}

	public String getAccount() {
		return account;
	}

	public String getHashData() {
		return hashData;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
