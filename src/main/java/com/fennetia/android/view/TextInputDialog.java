package com.fennetia.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.fennetia.android.StringIds;

import java.util.ArrayList;

/**
 * An {@link AlertDialog} that prompts the user with an {@link EditText} component.
 */
public final class TextInputDialog extends AlertDialog implements android.view.View.OnClickListener, android.view.View.OnTouchListener {

	private ImageButton speechButton;

	EditText editText;

	private Drawable arrowDrawable;

	private Activity activity;

	private SQLiteDatabase database;

	private AlertDialog menuDialog;

	SuggestionAdapter suggestions;

	public TextInputDialog(Activity activity, SQLiteDatabase database) {
		this(activity, database, null, null, null);
	}

	public TextInputDialog(Activity activity, SQLiteDatabase database, String table, String columns, Integer limit) {
		super(activity);
		this.activity = activity;
		this.database = database;
		suggestions = new SuggestionAdapter(this.activity, database, table, columns, limit);
		// If building the suggestion query fails, suggestions is null: the dropdown arrow is never
		// shown and taps on it do nothing.
		try {
			suggestions.updateQuery(suggestions.createQuery(new AdapterQuery()));
		} catch (Exception e) {
			Log.e("AndroidLib", e.getMessage(), e);
			suggestions = null;
		}

		LinearLayout outerLayout = new LinearLayout(getContext());
		outerLayout.setOrientation(LinearLayout.HORIZONTAL);
		outerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		editText = new EditText(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		editText.setLayoutParams(layoutParams);
		editText.setOnTouchListener(this);
		outerLayout.addView(editText);

		arrowDrawable = this.activity.getResources().getDrawable(android.R.drawable.arrow_down_float);

		speechButton = new ImageButton(getContext());
		speechButton.setImageResource(android.R.drawable.ic_btn_speak_now);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.weight = 0;
		speechButton.setLayoutParams(layoutParams2);
		// The speech button stays only if some activity handles speech recognition; otherwise it
		// is removed from the layout.
		if (!getContext().getPackageManager().queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isEmpty()) {
			speechButton.setOnClickListener(this);
		} else {
			speechButton.setVisibility(View.GONE);
		}
		outerLayout.addView(speechButton);

		setView(outerLayout);

		// Keeps the soft keyboard shown whenever the dialog window gets focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * Shared setup for both prompt methods. Input type and filters come from target, else plain
	 * text with no filters. Initial text is initialValue, else the target's text, else empty.
	 */
	private void presentInput(CharSequence title, EditText target, String initialValue, final android.content.DialogInterface.OnClickListener onUseListener) {
		setTitle(title);

		editText.setInputType(target != null ? target.getInputType() : android.text.InputType.TYPE_CLASS_TEXT);
		editText.setFilters(target != null ? target.getFilters() : new InputFilter[0]);
		editText.setText(initialValue != null ? initialValue : target != null ? target.getText().toString() : "");
		// The arrow appears on the right only when suggestions exist; onTouch relies on its
		// presence to detect taps on it.
		editText.setCompoundDrawablesWithIntrinsicBounds(null, null, suggestions != null && suggestions.getCount() > 0 ? arrowDrawable : null, null);
		Editable text = editText.getText();
		Selection.setSelection(text, text.length());

		setButton(DialogInterface.BUTTON_POSITIVE, getContext().getText(StringIds.use), onUseListener);
		// A null listener leaves the negative button with no action of its own; clicking it still
		// closes the dialog.
		setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getText(StringIds.cancel), (DialogInterface.OnClickListener)null);

		((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

		// Calls the superclass because this class's show() always throws.
		super.show();
	}

	@Override
	public final void show() {
		// Forces callers through promptWithEditText or promptWithText, so the dialog is always
		// configured before it appears.
		throw new RuntimeException("For TextInputDialog, use show(CharSequence, EditText, String, DialogInterface.OnClickListener, DialogInterface.OnClickListener) instead of show()");
	}

	/**
	 * Gets the entries of the edit text of this dialog as a string.
	 * @return
	 * The text of this dialog's edit text as a string.
	 */
	public final String getText3() {
		return editText.getText().toString();
	}

	/**
	 * Call this method to handle the result of activity calls initiated
	 * by an instance of this class.
	 * @param requestCode The request type of the calling conversation.
	 * @param responseCode The result type of the call received.
	 * @param data The data contained in the response if any.
	 */
	public final void handleActivityResult(int requestCode, int responseCode, Intent data) {
		if (responseCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 129 matches the request code passed in onClick when speech recognition is launched.
			case 129:
				// This local list of recognition results hides the suggestions field.
				ArrayList<String> suggestions = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (!suggestions.isEmpty()) {
					// With several results the user picks one from a list. A single result
					// replaces the current selection, or is inserted at the cursor when nothing is
					// selected.
					if (suggestions.size() > 1) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						builder.setItems(suggestions.toArray(new String[suggestions.size()]), new InsertChoiceListener(this, suggestions));
						builder.setNegativeButton(StringIds.cancel, new NoOpDismissListener(this));
						builder.show();
					} else {
						editText.getText().replace(editText.getSelectionStart(), editText.getSelectionEnd(), suggestions.get(0));
					}
				}
				break;
			}
		}
	}

	/**
	 * Displays this dialog with an edit text component.
	 * @param title Title of this dialog window.
	 * @param target An existing edit text component to copy the configuration from. The
	 * input type and {@link InputFilter} settings (if any) are copied from this argument.
	 * If this argument is null, this method will configure the dialog's input type to plain text.
	 * @param onUseListener Listener of the positive button.
	 */
	public final void promptWithEditText(CharSequence title, EditText target, final android.content.DialogInterface.OnClickListener onUseListener) {
		presentInput(title, target, null, onUseListener);
	}

	/**
	 * Display this dialog with a predefined string value.
	 * @param title Title of this dialog window.
	 * @param value The string to put in the edit text component of this dialog after it's
	 * completely configured. If this is null, the edit text will be left empty.
	 * @param onUseListener Listener of the positive button.
	 */
	public final void promptWithText(CharSequence title, String value, final android.content.DialogInterface.OnClickListener onUseListener) {
		presentInput(title, null, value, onUseListener);
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		activity.startActivityForResult(intent, 129);
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Index 2 is the right compound drawable, the suggestion arrow.
		Drawable compoundDrawable = editText.getCompoundDrawables()[2];
		if (compoundDrawable != null) {
			Rect bounds = compoundDrawable.getBounds();
			float x = event.getX();
			float y = event.getY();
			// The hit area runs from the drawable's left edge to the view's right edge, across the
			// full height. E.g. width 300, right padding 10 and drawable 20 give startX 270 and
			// endX 300.
			float startX = editText.getRight() - editText.getLeft() -
					editText.getPaddingRight() - bounds.width();
			float endX = startX + bounds.width() + editText.getPaddingRight();
			if (x >= startX && y >= 0 && x < endX && y < editText.getHeight()) {
				// Only ACTION_UP opens the menu, but every touch inside the area is consumed and
				// never reaches the EditText.
				switch (event.getAction()) {
				case android.view.MotionEvent.ACTION_UP:
					if (suggestions != null && suggestions.getCount() > 0) {
						// The menu dialog is built once and reused on later taps.
						if (menuDialog == null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
							builder.setTitle(StringIds.suggestions);
							builder.setSingleChoiceItems(suggestions, -1, new SuggestionPickListener(this));
							builder.setNegativeButton(StringIds.cancel, new NoOpCancelListener(this));
							menuDialog = builder.create();
						}
						menuDialog.show();
					}
					break;
				}
				return true;
			}
		}
		// Outside the arrow the dialog's own onTouchEvent decides; a false result lets the
		// EditText handle the touch.
		return super.onTouchEvent(event);
	}

}
