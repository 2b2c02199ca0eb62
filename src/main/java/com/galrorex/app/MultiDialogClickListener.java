/*
 * Routes a dialog click with two captured values to a kind-specific handler. Kind 0 applies a
 * language choice in MainActivity, and any other kind confirms a manually entered QR value in
 * WizardRunnerActivity.
 */
package com.galrorex.app;

import android.content.DialogInterface;
import android.widget.EditText;

public final class MultiDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final BaseActivity activity;

    /**
     * For kind 0 this is a String array; for any other kind it is the EditText holding the entered
     * value.
     */
    public final Object data;

    /**
     * For kind 0 this is a String; otherwise it is the FieldAnswer the entry belongs to.
     */
    public final Object extra;

    public MultiDialogClickListener(BaseActivity activity, Object data, Object extra, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.data = data;
        this.extra = extra;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // All three casts run at click time, so a mismatched kind throws ClassCastException only
        // when the dialog is clicked.
        switch (this.kind) {
            case 0:
                MainActivity.onLanguageChosen((MainActivity) this.activity, (String[]) this.data,
                        (String) this.extra, dialogInterface, which);
                return;
            default:
                WizardRunnerActivity.onManualQrConfirmed((WizardRunnerActivity) this.activity,
                        (EditText) this.data, (FieldAnswer) this.extra, dialogInterface, which);
                return;
        }
    }
}
