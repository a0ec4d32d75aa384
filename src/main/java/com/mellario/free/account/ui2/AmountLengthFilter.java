/*
 * Keeps an edit field to at most six digits. If an insertion holds any non-digit, all of it is
 * dropped. Otherwise the inherited six-character cap trims what is kept.
 */
package com.mellario.free.account.ui2;

import android.text.InputFilter;
import android.text.Spanned;

final class AmountLengthFilter extends InputFilter.LengthFilter {

	AmountLengthFilter(SetPayPasswordView setPayPasswordView, int amountLength) {
		super(6);
	}

	/**
	 * 输入框过滤框架
	 */
	@Override
	public final CharSequence filter(CharSequence input, int start, int end,
			Spanned dest, int dstart, int dend) {
		if (input.length() > 0) {
			for (int i = start; i < end; ++i) {
				if (!Character.isDigit(input.charAt(i))) {
					/* 有非法字符，不显示 */
					return "";
				}
			}
		}

		return super.filter(input, start, end, dest, dstart, dend);
	}
}
