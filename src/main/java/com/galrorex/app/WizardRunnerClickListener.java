/*
 * Forwards navigation clicks to WizardRunnerActivity: kind 0 moves next, 1 moves back, and any
 * other kind finishes.
 */
package com.galrorex.app;

import android.view.View;

public final class WizardRunnerClickListener implements View.OnClickListener {
    public final int kind;
    public final WizardRunnerActivity activity;

    public WizardRunnerClickListener(WizardRunnerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Finishing is the default branch, so an unexpected kind such as 4 finishes the run rather
        // than being ignored.
        switch (this.kind) {
            case 0:
                WizardRunnerActivity.onNextClicked(this.activity, view);
                return;
            case 1:
                WizardRunnerActivity.onPreviousClicked(this.activity, view);
                return;
            default:
                WizardRunnerActivity.onFinishClicked(this.activity, view);
                return;
        }
    }
}
