/*
 * Passes every dialog click, with its which index, straight to MainActivity.dismissDialog. It
 * keeps no state.
 */
package com.galrorex.app;

import android.content.DialogInterface;

public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity.dismissDialog(dialogInterface, which);
    }
}
