/*
 * Closes the dialog it is attached to by calling dismiss on the given DialogInterface, whichever
 * button index was pressed.
 */
package meltarel.screenrecorder;

import android.content.DialogInterface;

/**
 * Dismisses the dialog when clicked.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
    final Settings settings;

    DismissClickListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
