/*
 * Input filter that accepts an inserted chunk only if every character is an ASCII letter, digit or
 * underscore.
 */
package com.mellario.free.account.ui2;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 只能输入字母、数字和下划线
 */
public final class AlnumUnderscoreFilter implements InputFilter {

	public AlnumUnderscoreFilter(AccountPanel panel) {
	}

	/**
	 * Returning "" drops the whole inserted chunk if any character is outside the set, and null
	 * keeps it unchanged; deletions pass because their source is empty.
	 */
	public final CharSequence filter(CharSequence source,
			int start, int end, Spanned dest, int dstart,
			int dend) {
		String allowedChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890_";
		if (source.length() > 0) {
			while (start < end) {
				if (allowedChars.indexOf(source.charAt(start)) == -1)
					return "";
				start += 1;
			}
		}
		return null;
	}
}
