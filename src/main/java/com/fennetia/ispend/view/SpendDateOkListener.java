/*
 * OK handler for the date wheel. It formats the wheel's date with MiscUtils.formatDate, the
 * counterpart of the parseDate used to seed the wheel, and writes it into the date field.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.DateWheelView;

final class SpendDateOkListener implements DialogInterface.OnClickListener {

	final SpendDateClickListener owner;
	final DateWheelView wheel;

	SpendDateOkListener(SpendDateClickListener owner,
			DateWheelView wheel) {
		super();
		this.owner = owner;
		this.wheel = wheel;
	} // SpendDateOkListener

	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.dateField.setText(MiscUtils.formatDate(wheel.getDate()));
	} // onClick

} // SpendDateOkListener
