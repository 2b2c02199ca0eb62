/*
 * Forwards a view click on a field answer to a WizardRunnerActivity handler chosen by kind,
 * passing the captured activity and answer.
 */
package com.galrorex.app;

import android.view.View;

public final class FieldAnswerClickListener implements View.OnClickListener {
    public final int kind;
    public final WizardRunnerActivity activity;
    public final FieldAnswer answer;

    public FieldAnswerClickListener(WizardRunnerActivity activity,
                                    FieldAnswer answer, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.answer = answer;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 0 goes to the image handler. Every other kind, not only 1, goes to the QR scan
        // handler.
        switch (this.kind) {
            case 0:
                WizardRunnerActivity.onImageClicked(this.activity, this.answer, view);
                return;
            default:
                WizardRunnerActivity.onScanQrClicked(this.activity, this.answer, view);
                return;
        }
    }
}
