package com.fennetia.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.fennetia.android.StringIds;

/**
 * A spinner whose drop-down is a dialog holding the picker's own view (a wheel, for instance). The
 * value confirmed with OK is kept in selected; cancel keeps the old one.
 */
public class CustomSpinner extends Spinner {

	/**
	 * Adapter that supplies both the value and the views of a custom spinner.
	 */
	public interface CustomAdapter {

		Object getItem();

		void setItem(Object item);

		View getSpinnerView(Object item, View convertView, ViewGroup parent);

		View getDropDownView(View convertView, ViewGroup parent);
	}

	Object selected;

	CustomSpinnerItemProvider provider;

	/**
	 * Base position last set by fireEvent (0 or 1, -1 without a value); 0 after setPicker, as the
	 * base spinner starts at row 0.
	 */
	int state;

	private AlertDialog dropDownDialog;

	public CustomSpinner(Context context) {
		super(context);
	}

	public CustomSpinner(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public CustomSpinner(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
	}

	public void setPicker(CustomSpinnerItemProvider provider) {
		this.provider = provider;
		// The cached dialog holds the old picker's view.
		dropDownDialog = null;
		super.setAdapter(new CustomSpinnerAdapter(this, provider));
	}

	/**
	 * Shows the value on the spinner and on the picker.
	 */
	public void setValue(Object value) {
		selected = value;
		provider.setSelected(value);
		fireEvent(selected != null ? (state != 0 ? 0 : 1) : -1);
	}

	/**
	 * Moves the base selection to the given position (0 and 1 alternate, so the base spinner
	 * redraws and notifies its listener even for the same value; -1 keeps the old row).
	 */
	void fireEvent(int position) {
		state = position;
		super.setSelection(position);
	}

	/**
	 * The confirmed value, not the picker's current one.
	 */
	@Override
	public Object getSelectedItem() {
		return selected;
	}

	/**
	 * Always reports the click as handled. Without a picker nothing is shown. The dialog is built
	 * once per picker and reopens at the confirmed value.
	 */
	@Override
	public boolean performClick() {
		if (provider != null) {
			if (dropDownDialog == null) {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
				if (getPrompt() != null) {
					dialogBuilder.setTitle(getPrompt());
				}
				dialogBuilder.setView(provider.getEmptyView());
				dialogBuilder.setPositiveButton(StringIds.ok, new CustomSpinnerConfirmListener(this));
				dialogBuilder.setNegativeButton(StringIds.cancel, new CustomSpinnerCancelListener(this));
				dropDownDialog = dialogBuilder.create();
			}
			provider.setSelected(selected);
			dropDownDialog.show();
		}
		return true;
	}
}
