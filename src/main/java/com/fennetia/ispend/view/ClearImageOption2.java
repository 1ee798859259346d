/*
 * Chooser entry, offered only while a bitmap is shown, whose action calls the activity's showImage
 * with null.
 */
package com.fennetia.ispend.view;

final class ClearImageOption2 extends ActionOption {

	final ImageSourceClickListener owner;

	ClearImageOption2(ImageSourceClickListener owner, CharSequence text) {
		super(text);
		this.owner = owner;
	} // ClearImageOption2

	@Override
	public final void perform() {
		owner.activity.showImage(null);
	} // perform

} // ClearImageOption2
