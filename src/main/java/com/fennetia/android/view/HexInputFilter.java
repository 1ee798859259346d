package com.fennetia.android.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Filters out the input that is not valid hexadecimal text. All non valid characters are ignored.
 * Uppercase is permitted.
 */
final class HexInputFilter implements InputFilter {

	final ColorPickerView owner;

	HexInputFilter(ColorPickerView owner) {
		this.owner = owner;
	}

	/**
	 * 
	 * @see android.text.InputFilter#filter(java.lang.CharSequence, int, int, android.text.Spanned,
	 *      int, int)
	 */
	@Override
	public final CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned dest,
			int destStart, int destEnd) {
		// Only 0-9 and a-f in either case pass. The result may be shorter than the input or empty.
		String hexCharacters = "0123456789abcdefABCDEF";
		StringBuffer allowed = new StringBuffer();
		for (int i = sourceStart; i < sourceEnd; i++) {
			char c = source.charAt(i);
			if (hexCharacters.indexOf(c) >= 0) {
				// This is an allowed character, then
				// we add it to the buffer
				allowed.append(c);
			}
		}
		// Returning a non-null value replaces the typed text with this filtered copy, even when
		// nothing was removed.
		return allowed;
	}

}
