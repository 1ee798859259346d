package com.fennetia.ispend.view;

import android.content.DialogInterface;

/**
 * Event listener for dialog box.
 * 
 */
final class ThemeDownloadDialogListener implements
        DialogInterface.OnClickListener {

    // --------------------------------------------------------------------
    // MEMBER VARIABLES.
    // --------------------------------------------------------------------

    /**
     * Activity that owns this listener.
     */
    final ThemeDownloadActivity activity;

    // --------------------------------------------------------------------
    // CONSTRUCTORS.
    // --------------------------------------------------------------------

    /**
     * Constructs event listener for dialog box.
     * 
     * @param activity
     *            activity that owns this listener.
     */
    ThemeDownloadDialogListener(ThemeDownloadActivity activity) {
        // onClick does nothing for every button, so attaching this listener adds no behaviour
        // beyond what the dialog already does when a button is pressed.
        this.activity = activity;
    }

    // --------------------------------------------------------------------
    // METHODS FROM SUPERCLASSES OR INTERFACES.
    // --------------------------------------------------------------------

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Nothing to do.
    }

}
