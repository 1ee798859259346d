package com.fennetia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

/**
 * @see View
 * 
 *      <p>
 *      Enhances <code>View</code> with theme support.
 *      </p>
 * 
 * @see ThemedView#themeName
 * @see ThemedView#themeOnCreate
 * @see ThemePack
 */
public class ThemedView extends View implements TextAccessor {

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

		// A non-Titled context leaves the view unthemed.
		if (context instanceof Titled) {

			ThemePack.applyThemeToView(this,
					((Titled) context).getThemePack(), themeName, 0xf, false);
		}
	}

	/**
	 * A new name takes effect on the next applyTheme call, not immediately.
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

        // Reapplied on every attach while themeOnCreate is false.
        if (!themeOnCreate) {
            applyTheme();
        }
    }

	public ThemedView(Context context) {
		super(context);

		// Apply theme right away when requested.
		if (themeOnCreate) {
			// No attributes were read, so themeOnCreate is false and this call is skipped; theming
			// happens on attach.
			applyTheme();
		}
	}

	public ThemedView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				com.fennetia.android.StyleableResourceIds.ThemedView);

		this.themeName = a
				.getString(com.fennetia.android.StyleableResourceIds.ThemedView_themeName);

		this.themeOnCreate = a
				.getBoolean(
						com.fennetia.android.StyleableResourceIds.ThemedView_themeOnCreate,
						false);
		a.recycle();

		// Apply theme right away when requested.
		if (themeOnCreate) {
			applyTheme();
		}
	}

	public ThemedView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);

		// defStyle is passed to View only; these attributes come from attrs alone.
		TypedArray a = context.obtainStyledAttributes(attrs,
				com.fennetia.android.StyleableResourceIds.ThemedView);

		this.themeName = a
				.getString(com.fennetia.android.StyleableResourceIds.ThemedView_themeName);

		this.themeOnCreate = a
				.getBoolean(
						com.fennetia.android.StyleableResourceIds.ThemedView_themeOnCreate,
						false);
		a.recycle();

		// Apply theme right away when requested.
		if (themeOnCreate) {
			applyTheme();
		}
	}
}
