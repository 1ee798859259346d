/*
 * Writes the wheel's date into one chosen text field, which is either the start or the end input
 * of the PeriodView. It then compares both trimmed inputs with the original values and calls
 * onPeriodChanged only if either of them differs.
 */
package com.fennetia.android.view;

import android.content.DialogInterface;

import com.fennetia.android.format.MiscUtils;

final class EditPeriodPickListener implements DialogInterface.OnClickListener {

	final PeriodView view;
	/**
	 * The field that receives the picked date; the other period input keeps its current text.
	 */
	final StaticEditText textField;
	final DateWheelView wheel;
	final String originalStart;
	final String originalEnd;

	EditPeriodPickListener(PeriodView view,
			StaticEditText textField,
			DateWheelView wheel,
			String originalStart,
			String originalEnd) {
		this.view = view;
		this.textField = textField;
		this.wheel = wheel;
		this.originalStart = originalStart;
		this.originalEnd = originalEnd;
	}

	@Override
	public final void onClick(DialogInterface dialog, int button) {
		textField.setText(MiscUtils.formatDate(wheel.getDate()));
		if (view.changeListener != null) {
			String startInputValue = view.startInput.getText().toString().trim();
			String endInputValue = view.endInput.getText().toString().trim();
			// Both inputs are read back from the view rather than from the field just set, so an
			// edit to either side is detected the same way.
			if (!startInputValue.equals(originalStart) || !endInputValue.equals(originalEnd)) {
				MiscUtils.parseDate(startInputValue);
				MiscUtils.parseDate(endInputValue);
				view.changeListener.onPeriodChanged();
			}
		}
	}

}
