/*
 * Account-form checks: a password length test that reports problems by toast, and a lowercase hex
 * MD5 digest of a string.
 */
package com.ts.chineseisfun.view_2.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class VerifyUtil {

	/** 密码验证 **/
	public static boolean verifyPassword(Context mContext, String checkPsw) {
		boolean isVerify = false;
		if (TextUtils.isEmpty(checkPsw)) {
			UtilToast.showCustom(mContext, "密码不能为空");
		} else if (checkPsw.length() < 7) {
			UtilToast.showCustom(mContext, "密码长度需大于6");
		} else {
			isVerify = true;
		}
		return isVerify;
	}


	/** MD5加密,32位 **/
	public static String md5old(String str) {
		// Null or blank input, such as "  ", is returned as it is, unhashed.
		if(str!=null&&!"".equals(str.trim())){
			MessageDigest md = null;
			try {
				md = MessageDigest.getInstance("MD5");
				md.reset();
				md.update(str.getBytes("UTF-8"));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			byte[] byteArray = md.digest();
			StringBuffer md5StrBuff = new StringBuffer();
			for (byte element : byteArray) {
				// Each byte is masked to 0..255 and written as two hex digits: byte 0x0A gives
				// "a", so "0a" is appended, and byte -1 gives "ff"; the 16 digest bytes yield 32
				// characters.
				if (Integer.toHexString(0xFF & element).length() == 1)
					md5StrBuff.append("0").append(
							Integer.toHexString(0xFF & element));
				else
					md5StrBuff.append(Integer.toHexString(0xFF & element));
			}
			str=md5StrBuff.toString();
		}
		return str;
	}
}
