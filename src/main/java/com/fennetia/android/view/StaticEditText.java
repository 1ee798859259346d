package com.fennetia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Extended {@link EditText} which doesn't allow the editing text
 *
 */
public class StaticEditText extends EditText {

    /**
     * Constructor based on parent's constructor
     */
    public StaticEditText(Context context) {
        // call parent's constructor
        super(context);

        // With the cursor hidden and touch focus off, tapping never starts an edit.
        super.setCursorVisible(false);
        super.setFocusableInTouchMode(false);
    }

    /**
     * Constructor based on parent's constructor
     */
    public StaticEditText(Context context, AttributeSet attrs) {
        // call parent's constructor
        super(context, attrs);

        super.setCursorVisible(false);
        super.setFocusableInTouchMode(false);
    }

    /**
     * Constructor based on parent's constructor
     */
    public StaticEditText(Context context, AttributeSet attrs, int defStyle) {
        // call parent's constructor
        super(context, attrs, defStyle);

        super.setCursorVisible(false);
        super.setFocusableInTouchMode(false);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onCheckIsTextEditor()
     */
    @Override
    public boolean onCheckIsTextEditor() {
        // False tells the input method framework this view is not a text editor, so it opens no
        // soft keyboard.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.TextView#getDefaultEditable()
     */
    @Override
    protected boolean getDefaultEditable() {
        // False means no key listener is installed by default, so key input cannot change the
        // text.
        return false;
    }

}
