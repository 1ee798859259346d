package com.fennetia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * @see ToggledExpandableSpinner
 * 
 *      <p>
 *      Enhances <code>ToggledExpandableSpinner</code> with theme support.
 *      </p>
 * 
 * @see ThemedToggledExpandableSpinner#themeName
 * @see ThemedToggledExpandableSpinner#themeOnCreate
 * @see ThemePack
 */
public class ThemedToggledExpandableSpinner extends ToggledExpandableSpinner
		implements TextAccessor {

	/** Specifies text theme name. */
	private String themeName;

	/**
	 * When <code>true</code> theme will be applied while the view is created,
	 * otherwise theme will be applied when the view is attached to a window.
	 * Defaults to <code>false</code>.
	 */
	private boolean themeOnCreate;

	/**
	 * This method applies theme on view.
	 */
	private void applyTheme() {

		Context context = getContext();

		// Without a Titled context no ThemePack is available and the spinner stays unthemed.
		if (context instanceof Titled) {

			ThemePack.applyThemeToView(this,
					((Titled) context).getThemePack(), themeName, 0xf, false);
		}
	}

	/**
	 * A new name is used only on the next applyTheme call; it does not re-theme the spinner by
	 * itself.
	 */
	@Override
	public final void setText(final String themeName) {
		this.themeName = themeName;
	}

	@Override
	public final String getText2() {
		return themeName;
	}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The theme is reapplied on every attach when themeOnCreate is false.
        if (!themeOnCreate) {
            applyTheme();
        }
    }

	public ThemedToggledExpandableSpinner(final Context context) {
		super(context);

		// Apply theme right away when requested.
		if (themeOnCreate) {
			// No attributes were read, so themeOnCreate is still false and theming happens on
			// attach.
			applyTheme();
		}
	}

	public ThemedToggledExpandableSpinner(Context context,
			AttributeSet attributes) {
		super(context, attributes);

		// Only themeName and themeOnCreate are read; all other attributes are left to the base
		// spinner.
		TypedArray a = context
				.obtainStyledAttributes(
						attributes,
						com.fennetia.android.StyleableResourceIds.ThemedToggledExpandableSpinner);

		this.themeName = a
				.getString(com.fennetia.android.StyleableResourceIds.ThemedToggledExpandableSpinner_themeName);

		this.themeOnCreate = a
				.getBoolean(
						com.fennetia.android.StyleableResourceIds.ThemedToggledExpandableSpinner_themeOnCreate,
						false);

		// Apply theme right away when requested.
		if (themeOnCreate) {
			applyTheme();
		}

		a.recycle();
	}

	public ThemedToggledExpandableSpinner(final Context context,
			final AttributeSet attributes, final int defaultStyle) {
		super(context, attributes, defaultStyle);

		// defaultStyle reaches the base spinner only; these two attributes come from the
		// attributes set alone.
		TypedArray a = context
				.obtainStyledAttributes(
						attributes,
						com.fennetia.android.StyleableResourceIds.ThemedToggledExpandableSpinner);

		this.themeName = a
				.getString(com.fennetia.android.StyleableResourceIds.ThemedToggledExpandableSpinner_themeName);

		this.themeOnCreate = a
				.getBoolean(
						com.fennetia.android.StyleableResourceIds.ThemedToggledExpandableSpinner_themeOnCreate,
						false);

		// Apply theme right away when requested.
		if (themeOnCreate) {
			applyTheme();
		}

		a.recycle();
	}
}
