package com.fennetia.ispend.view;

import android.app.Activity;

/**
 * Base of the app's screens. Each screen draws its own title row and sets its own content view,
 * so onCreate adds nothing here.
 */
public class ManagedActivity extends Activity {

	/**
	 * The theme section the screen's widgets are styled from. Screens that implement
	 * {@link com.fennetia.android.view.Titled} name their own; the others have none.
	 */
	public String getThemePack() {
		return null;
	}
}
