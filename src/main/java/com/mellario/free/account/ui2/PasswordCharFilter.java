/*
 * Input filter that accepts an inserted chunk only if every character is an ASCII letter, a digit,
 * an underscore or one of ~!@#$%^&*().
 */
package com.mellario.free.account.ui2;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 密码过滤器
 */
public final class PasswordCharFilter implements InputFilter {

	public PasswordCharFilter(AccountPanel panel) {
	}

	public final CharSequence filter(CharSequence source,
			int start, int end, Spanned dest, int dstart,
			int dend) {
		if (source.length() > 0) {
			while (start < end) {
				char charAt = source.charAt(start);
				String symbolChars = "~!@#$%^&*()_";
				String alnumChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890_";
				// One disallowed character drops the whole inserted chunk by returning ""; null
				// keeps the input, and empty sources such as deletions pass.
				if ((alnumChars.indexOf(charAt) != -1) || (symbolChars.indexOf(charAt) != -1)) {
					start += 1;
				} else {
					return "";
				}
			}
		}
		return null;
	}
}
