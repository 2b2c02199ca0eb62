/*
 * Routes dialog clicks from the wizard runner to one of five WizardRunnerActivity handlers chosen
 * by kind: share request, exit, resume, start over, or share option choice.
 */
package com.galrorex.app;

import android.content.DialogInterface;

public final class WizardRunnerDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final WizardRunnerActivity activity;

    public WizardRunnerDialogClickListener(WizardRunnerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Kinds 0 to 3 each map to one handler, and every other value falls to
        // onShareOptionSelected. The which index is passed through so that handler can tell list
        // items apart.
        switch (this.kind) {
            case 0:
                WizardRunnerActivity.onShareRequested(this.activity, dialogInterface, which);
                return;
            case 1:
                WizardRunnerActivity.onExitConfirmed(this.activity, dialogInterface, which);
                return;
            case 2:
                WizardRunnerActivity.onResumeConfirmed(this.activity, dialogInterface, which);
                return;
            case 3:
                WizardRunnerActivity.onStartOverConfirmed(this.activity, dialogInterface, which);
                return;
            default:
                WizardRunnerActivity.onShareOptionSelected(this.activity, dialogInterface, which);
                return;
        }
    }
}
