package com.fennetia.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.fennetia.android.StringIds;

/**
 * A spinner whose drop-down is a dialog with a single-choice list of the adapter's drop-down rows
 * and a cancel button. When a click interceptor is set, it sees every item click first.
 */
public class CancelableSpinner extends Spinner {

	SpinnerClickInterceptor interceptor;

	private AlertDialog dropDownDialog;

	public CancelableSpinner(Context context) {
		super(context);
	}

	public CancelableSpinner(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public CancelableSpinner(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
	}

	public final void setClickInterceptor(SpinnerClickInterceptor interceptor) {
		this.interceptor = interceptor;
	}

	/**
	 * Always reports the click as handled. Without an adapter nothing is shown. Cancel closes the
	 * dialog and keeps the selection.
	 */
	@Override
	public boolean performClick() {
		if (getAdapter() != null) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
			if (getPrompt() != null) {
				dialogBuilder.setTitle(getPrompt());
			}
			dialogBuilder.setSingleChoiceItems(new SpinnerListAdapterWrapper(getAdapter()),
					getSelectedItemPosition(), new SpinnerItemClickListener(this));
			dialogBuilder.setNegativeButton(StringIds.cancel_button_label, new SpinnerNoOpClickListener(this));
			dropDownDialog = dialogBuilder.show();
		}
		return true;
	}

	/** The drop-down dialog last shown, or null before the first click. */
	public final Dialog getDropDownDialog() {
		return dropDownDialog;
	}
}
