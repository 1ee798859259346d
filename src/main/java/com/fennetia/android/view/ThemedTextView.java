/*
 * A TextView that applies a named theme from the hosting context's theme pack and also stores
 * extra layout values read from XML attributes. The constructors that take attributes read the
 * theme name, a create-time flag, four font strings and eight dimensions from the styleable set,
 * then recycle the array. If the flag is set they apply the theme at once; otherwise
 * onAttachedToWindow applies it. Theming happens only when the context implements Titled. The
 * TextAccessor and ThemeLayout getters each return one stored value, and the pairing does not
 * follow the names: getTitleWidth, for example, returns minTextSize.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @see TextView
 * 
 *      <p>
 *      Enhances <code>TextView</code> with theme support.
 *      </p>
 *      <p>
 *      Also keeps additional layout values read from the view attributes.
 *      </p>
 * 
 * @see ThemedTextView#themeName
 * @see ThemedTextView#themeOnCreate
 * @see ThemePack
 */
public class ThemedTextView extends TextView implements TextAccessor,
		ThemeLayout {

	/** Specifies text theme name. */
	private String themeName;

	/**
	 * When <code>true</code> theme will be applied while the view is created,
	 * otherwise theme will be applied when the view is attached to a window.
	 * Defaults to <code>false</code>.
	 */
	private boolean themeOnCreate;

	/**
	 * Dimension fields use -1 to mean absent, which is the same default the constructors pass when
	 * an attribute is missing.
	 */
	private float paddingLeft = -1;

	private float paddingRight = -1;

	private float marginLeft = -1;

	private float marginRight = -1;

	private float marginTop = -1;

	private float marginBottom = -1;

	private float minTextSize = -1;

	private float maxTextSize = -1;

	/**
	 * Font strings stay null when the matching attribute is missing, because TypedArray.getString
	 * returns null for undefined attributes.
	 */
	private String fontStyle;

	private String fontVariant;

	private String fontWeight;

	private String fontAlias;

	/**
	 * This method applies theme on view.
	 */
	private void applyTheme() {

		Context context = getContext();

		// Without a Titled context there is no theme pack, so theming is skipped with no error.
		if (context instanceof Titled) {

			ThemePack.applyThemeToView(this,
					((Titled) context).getThemePack(), themeName, 0xf, false);
		}
	}

	/**
	 * Setting the name does not re-theme the view; the new name takes effect on the next
	 * applyTheme call, such as the next attach when themeOnCreate is false. For a String argument
	 * this overload wins over TextView.setText(CharSequence), so it sets the theme name, not the label.
	 */
	@Override
	public final void setText(final String themeName) {
		this.themeName = themeName;
	}

	@Override
	public final String getText2() {
		// Returns the theme name last read from XML or set through setText, not the displayed
		// text.
		return themeName;
	}

	/**
	 * Title, subtitle, caption and footer each pair one font string with two dimensions: title is
	 * fontStyle with min and max text size, subtitle is fontWeight with left and right margin,
	 * caption is fontVariant with left and right padding, and footer is fontAlias with top and
	 * bottom margin.
	 */
	@Override
	public final String getTitle() {
		return fontStyle;
	}

	@Override
	public final float getTitleWidth() {
		return minTextSize;
	}

	@Override
	public final float getTitleHeight() {
		return maxTextSize;
	}

	@Override
	public final String getSubtitle() {
		return fontWeight;
	}

	@Override
	public final float getSubtitleWidth() {
		return marginLeft;
	}

	@Override
	public final float getSubtitleHeight() {
		return marginRight;
	}

	@Override
	public final String getCaption() {
		return fontVariant;
	}

	@Override
	public final float getCaptionWidth() {
		return paddingLeft;
	}

	@Override
	public final float getCaptionHeight() {
		return paddingRight;
	}

	@Override
	public final String getFooter() {
		return fontAlias;
	}

	@Override
	public final float getFooterWidth() {
		return marginTop;
	}

	@Override
	public final float getFooterHeight() {
		return marginBottom;
	}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // When themeOnCreate is false the theme is applied on every attach, so re-attaching the
        // view also picks up a name set through setText.
        if (!themeOnCreate) {
            applyTheme();
        }
    }

	/**
	 * No attributes are read here, so themeOnCreate keeps its default false and the theme is never
	 * applied in this constructor, only on attach.
	 */
	public ThemedTextView(final Context context) {
		super(context);

		// Apply theme right away when requested.
		if (themeOnCreate) {
			applyTheme();
		}
	}

	public ThemedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				com.fennetia.android.StyleableResourceIds.ThemedTextView);

		this.themeName = a
				.getString(com.fennetia.android.StyleableResourceIds.ThemedTextView_themeName);

		// Defaults to false, so without this attribute theming waits until the view is attached.
		this.themeOnCreate = a
				.getBoolean(
						com.fennetia.android.StyleableResourceIds.ThemedTextView_themeOnCreate,
						false);

		this.fontStyle = a
				.getString(com.fennetia.android.StyleableResourceIds.ThemedTextView_fontStyle);

		// getDimension converts the attribute's unit to pixels; an absent attribute yields -1.
		this.minTextSize = a
				.getDimension(
						com.fennetia.android.StyleableResourceIds.ThemedTextView_minTextSize,
						-1);

		this.maxTextSize = a
				.getDimension(
						com.fennetia.android.StyleableResourceIds.ThemedTextView_maxTextSize,
						-1);

		this.fontVariant = a
				.getString(com.fennetia.android.StyleableResourceIds.ThemedTextView_fontVariant);

		this.paddingLeft = a
				.getDimension(
						com.fennetia.android.StyleableResourceIds.ThemedTextView_paddingLeft,
						-1);

		this.paddingRight = a
				.getDimension(
						com.fennetia.android.StyleableResourceIds.ThemedTextView_paddingRight,
						-1);

		this.fontWeight = a
				.getString(com.fennetia.android.StyleableResourceIds.ThemedTextView_fontWeight);

		this.marginLeft = a
				.getDimension(
						com.fennetia.android.StyleableResourceIds.ThemedTextView_marginLeft,
						-1);

		this.marginRight = a
				.getDimension(
						com.fennetia.android.StyleableResourceIds.ThemedTextView_marginRight,
						-1);

		this.fontAlias = a
				.getString(com.fennetia.android.StyleableResourceIds.ThemedTextView_fontAlias);

		this.marginTop = a
				.getDimension(
						com.fennetia.android.StyleableResourceIds.ThemedTextView_marginTop,
						-1);

		this.marginBottom = a
				.getDimension(
						com.fennetia.android.StyleableResourceIds.ThemedTextView_marginBottom,
						-1);

		// Recycled only after every read, because a recycled TypedArray must not be read again.
		a.recycle();

		// Apply theme right away when requested.
		if (themeOnCreate) {
			// Runs after all attributes are read so themeName is already set; this styles the view
			// before it is attached to any window.
			applyTheme();
		}
	}

	public ThemedTextView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		// defStyle goes only to the superclass; the attribute reads below use attrs and the
		// context theme alone.
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				com.fennetia.android.StyleableResourceIds.ThemedTextView);

		this.themeName = a
				.getString(com.fennetia.android.StyleableResourceIds.ThemedTextView_themeName);

		this.themeOnCreate = a
				.getBoolean(
						com.fennetia.android.StyleableResourceIds.ThemedTextView_themeOnCreate,
						false);

		this.fontStyle = a
				.getString(com.fennetia.android.StyleableResourceIds.ThemedTextView_fontStyle);

		this.minTextSize = a
				.getDimension(
						com.fennetia.android.StyleableResourceIds.ThemedTextView_minTextSize,
						-1);

		this.maxTextSize = a
				.getDimension(
						com.fennetia.android.StyleableResourceIds.ThemedTextView_maxTextSize,
						-1);

		this.fontVariant = a
				.getString(com.fennetia.android.StyleableResourceIds.ThemedTextView_fontVariant);

		this.paddingLeft = a
				.getDimension(
						com.fennetia.android.StyleableResourceIds.ThemedTextView_paddingLeft,
						-1);

		this.paddingRight = a
				.getDimension(
						com.fennetia.android.StyleableResourceIds.ThemedTextView_paddingRight,
						-1);

		this.fontWeight = a
				.getString(com.fennetia.android.StyleableResourceIds.ThemedTextView_fontWeight);

		this.marginLeft = a
				.getDimension(
						com.fennetia.android.StyleableResourceIds.ThemedTextView_marginLeft,
						-1);

		this.marginRight = a
				.getDimension(
						com.fennetia.android.StyleableResourceIds.ThemedTextView_marginRight,
						-1);

		this.fontAlias = a
				.getString(com.fennetia.android.StyleableResourceIds.ThemedTextView_fontAlias);

		this.marginTop = a
				.getDimension(
						com.fennetia.android.StyleableResourceIds.ThemedTextView_marginTop,
						-1);

		this.marginBottom = a
				.getDimension(
						com.fennetia.android.StyleableResourceIds.ThemedTextView_marginBottom,
						-1);

		// Same order as the two-argument constructor: every read, then recycle, then the optional
		// early theming.
		a.recycle();

		// Apply theme right away when requested.
		if (themeOnCreate) {
			applyTheme();
		}
	}
}
