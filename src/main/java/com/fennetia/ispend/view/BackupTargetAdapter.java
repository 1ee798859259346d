/*
 * Spinner-style adapter offering the backup targets as plain black single-line text views: getItem
 * maps a position to a target code, and getView and getDropDownView turn that code into a string
 * resource, with an empty label for any other value or an out-of-range position.
 */
package com.fennetia.ispend.view;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennetia.android.view.TextAccessor;
import com.fennetia.android.view.ThemePack;
import com.fennetia.ispend.R;

final class BackupTargetAdapter extends BaseAdapter {

	private BackupTargetAdapter(BackupActivity activity) {
		this.activity = activity;
	}

	BackupTargetAdapter(BackupActivity activity, byte marker) {
		this(activity);
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		// A new text view is built only when no recycled view is passed in, so a recycled view
		// keeps the styling it was given when first built.
		if (view == null) {
			view = new TextView(activity);
			((TextView) view).setTextColor(Color.BLACK);
			((TextView) view).setSingleLine();
			// The theme is applied only when the parent implements TextAccessor, passing the
			// parent's getText2 value along with the activity's theme pack.
			if (parent instanceof TextAccessor) {
				ThemePack.applyThemeToView(
						view,
						activity.getThemePack(),
						((TextAccessor) parent).getText2(),
						14, 
						true);
			}
		}
		Object item = getItem(position);
		if (item instanceof Integer) {
			switch ((int) (Integer) item) {
			case 0:
				((TextView) view).setText(R.string.backup_target_local);
				break;
			case 1:
				((TextView) view).setText(R.string.backup_target_google_drive);
				break;
			default:
				((TextView) view).setText("");
				break;
			}
		} else {
			((TextView) view).setText("");
		}
		return view;
	}

	@Override
	public final Object getItem(int position) {
		// Returns null for any position outside 0 to targets.length - 1, which both view methods
		// render as an empty label; for example, position 2 gives null.
		return position >= 0 && position < targets.length ? targets[position]
				: null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getCount() {
		return targets.length;
	}

	@Override
	public final View getDropDownView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Converts 5 dp to pixels for the top and bottom padding; at a display density of 2.0
			// this gives 10.0, cast to 10 px.
			float scale = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 5,
					activity.getResources().getDisplayMetrics());
			view = new TextView(activity);
			((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			((TextView) view).setTextColor(Color.BLACK);
			((TextView) view).setSingleLine();
			((TextView) view).setPadding(0, (int) scale, 0, (int) scale);
		}
		Object item = getItem(position);
		if (item instanceof Integer) {
			switch ((int) (Integer) item) {
			case 0:
				((TextView) view).setText(R.string.backup_target_local);
				break;
			case 1:
				((TextView) view).setText(R.string.backup_target_google_drive);
				break;
			default:
				((TextView) view).setText("");
				break;
			}
		} else {
			((TextView) view).setText("");
		}
		return view;
	}

	final BackupActivity activity;
	// 0: local storage, 1: Google Drive
	private int[] targets = new int[] { 0, 1 };
}
