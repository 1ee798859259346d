/*
 * Dialog menu entry that is itself a CharSequence, so a list of options can go straight into
 * AlertDialog items while each entry keeps its own action. Subclasses override perform, whose
 * default does nothing, and a null text reads as empty.
 */
package com.fennetia.ispend.view;

class ActionOption implements CharSequence {

	private CharSequence text;

	public ActionOption(CharSequence text) {
		super();
		this.text = text;
	} // ActionOption

	public void perform() {
	} // perform

	@Override
	public char charAt(int index) {
		return text != null ? text.charAt(index) : 0;
	} // charAt

	@Override
	public int length() {
		return text != null ? text.length() : 0;
	} // length

	@Override
	public CharSequence subSequence(int start, int end) {
		return text != null ? text.subSequence(start, end) : null;
	} // subSequence

	@Override
	public String toString() {
		return text != null ? text.toString() : "";
	} // toString

} // ActionOption
