/*
 * Forwards a button click to one of four WizardRunnerActivity handlers chosen by kind. Each
 * handler receives the captured answer, text and both buttons, plus the clicked view.
 */
package com.galrorex.app;

import android.view.View;
import android.widget.Button;

public final class FieldAnswerButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final WizardRunnerActivity activity;
    public final FieldAnswer answer;

    public final String text;

    /**
     * Both buttons travel with every click, whichever of them was pressed. The pressed view
     * arrives separately as the view argument.
     */
    public final Button firstButton;

    public final Button secondButton;

    /**
     * All captured values are stored as given. None is checked for null here, so any check falls
     * to the handler.
     */
    public FieldAnswerButtonClickListener(WizardRunnerActivity activity,
                                          FieldAnswer answer,
                                          String text, Button firstButton, Button secondButton, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.answer = answer;
        this.text = text;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }


    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 0 selects yes, 1 selects no, and 2 selects completed. Every other value falls to
        // not completed; with kind 5, for instance, the default branch runs
        // onNotCompletedSelected.
        switch (this.kind) {
            case 0:
                WizardRunnerActivity.onYesSelected(this.activity, this.answer, this.text, this.firstButton, this.secondButton, view);
                return;
            case 1:
                WizardRunnerActivity.onNoSelected(this.activity, this.answer, this.text, this.firstButton, this.secondButton, view);
                return;
            case 2:
                WizardRunnerActivity.onCompletedSelected(this.activity, this.answer, this.text, this.firstButton, this.secondButton, view);
                return;
            default:
                WizardRunnerActivity.onNotCompletedSelected(this.activity, this.answer, this.text, this.firstButton, this.secondButton, view);
                return;
        }
    }
}
