/*
 * True for null, or for text that, once trimmed, fails Android's e-mail address pattern.
 */
package net.lanranor.util;

import android.util.Patterns;

public class EmailValidator {

	public static boolean isInvalid(String email) {
		return email == null || !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}
}
