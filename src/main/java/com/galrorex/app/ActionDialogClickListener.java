/*
 * Routes a dialog click to an activity handler chosen by kind. Kind 0 goes to
 * FieldEditorActivity's media option handler, and any other value goes to MainActivity's backup
 * option handler.
 */
package com.galrorex.app;

import android.content.DialogInterface;

public final class ActionDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final BaseActivity activity;

    /**
     * The activity must be the subclass that kind expects, or onClick fails with
     * ClassCastException.
     */
    public ActionDialogClickListener(BaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                FieldEditorActivity.handleMediaOptionSelected(
                        (FieldEditorActivity) this.activity, dialogInterface, which);
                return;
            default:
                MainActivity.onBackupOptionSelected(
                        (MainActivity) this.activity, dialogInterface, which);
                return;
        }
    }
}
