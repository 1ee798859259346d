package com.fennetia.ispend.view;

/**
 * Char sequence wrapper which tolerates a null content.
 */
class SafeCharSequence implements CharSequence {

	// String representation of the char sequence
	private CharSequence text;

	/**
	 * No-op.
	 */
	public void reset() {
	};

	/**
	 * Constructor.
	 * @param text The text
	 */
	public SafeCharSequence(final CharSequence text) {
		// Null is kept as given. In that case length is 0 and toString is "", charAt returns char
		// 0 for any index, and subSequence returns null.
		this.text = text;
	}

	/**
	 * @see java.lang.CharSequence#charAt(int)
	 */
	@Override
	public char charAt(final int index) {
		return text != null ? text.charAt(index) : (char) 0;
	}

	/**
	 * @see java.lang.CharSequence#length()
	 */
	@Override
	public int length() {
		return text != null ? text.length() : 0;
	}

	/**
	 * @see java.lang.CharSequence#subSequence(int, int)
	 */
	@Override
	public CharSequence subSequence(final int start, final int end) {
		return text != null ? text.subSequence(start, end) : null;
	}

	/**
	 * @see java.lang.CharSequence#toString()
	 */
	@Override
	public String toString() {
		return text != null ? text.toString() : "";
	}

}
