package com.fennetia.ispend.view;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

/**
 * Internal {@link ListView} used in {@code CategoryChooserDialog}. Allows to close chooser dialog after
 * physical item selection. It does the same as superclass, except calling dialog dismiss() method.
 */
final class ChooserListView extends ListView {

	//****************************************************************************************************
	// SUPER CLASS REFERENCES
	//****************************************************************************************************
	// The parent dialog
	final CategoryChooserDialog parent;

	//****************************************************************************************************
	// CONSTRUCTORS
	//****************************************************************************************************
	/**
	 * Constructor.
	 * @param parent The parent dialog
	 */
	ChooserListView(final CategoryChooserDialog parent, final Context context) {
		super(context);
		this.parent = parent;
	}

	//****************************************************************************************************
	// OVERRIDES
	//****************************************************************************************************
	/**
	 * Call parent implementation and close dialog afterwards.
	 * @see android.widget.AdapterView#performItemClick(android.view.View, int, long)
	 */
	@Override
	public final boolean performItemClick(final View view, final int position, final long id) {
		// Dismiss chooser dialog when item has been selected
		super.performItemClick(view, position, id);
		// Dismissed after the super call. The item listener therefore runs first and can still
		// read the adapter, as SubcategoryMoveListener does with getItem(position).
		this.parent.dismiss();
		// Returns true even with no listener set, because the dialog is closed in every case.
		return true;
	}

}
