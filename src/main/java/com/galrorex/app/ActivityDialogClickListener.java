/*
 * Routes a dialog click, together with one captured data object, to a kind-specific activity
 * handler. Kind 0 shares a backup file from MainActivity, kind 1 picks a wizard in
 * TemplateActivity, and any other kind picks an image source in WizardRunnerActivity.
 */
package com.galrorex.app;

import android.content.DialogInterface;

import java.io.File;
import java.util.List;

public final class ActivityDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final BaseActivity activity;
    /**
     * The type of data depends on kind: a File for 0, a List for 1, and a FieldAnswer otherwise.
     */
    public final Object data;

    public ActivityDialogClickListener(BaseActivity activity, Object data, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.data = data;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Both casts happen at click time, so a mismatch between kind, activity and data surfaces
        // then as ClassCastException, not at construction.
        switch (this.kind) {
            case 0:
                MainActivity.onShareBackupFileChosen((MainActivity) this.activity,
                        (File) this.data, dialogInterface, which);
                return;
            case 1:
                TemplateActivity.onWizardSelected((TemplateActivity) this.activity,
                        (List) this.data, dialogInterface, which);
                return;
            default:
                WizardRunnerActivity.onImageSourceSelected((WizardRunnerActivity) this.activity,
                        (FieldAnswer) this.data, dialogInterface, which);
                return;
        }
    }
}
