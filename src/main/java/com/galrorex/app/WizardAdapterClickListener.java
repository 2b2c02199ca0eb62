/*
 * Forwards a click on a list entry to WizardAdapter together with the wizard captured for that
 * entry. Kind 0 opens the builder, and any other kind shares.
 */
package com.galrorex.app;

import android.view.View;

public final class WizardAdapterClickListener implements View.OnClickListener {
    public final int kind;
    public final WizardAdapter adapter;
    public final Wizard wizard;

    public WizardAdapterClickListener(WizardAdapter adapter, Wizard wizard, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.wizard = wizard;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The wizard is fixed at construction, so each entry needs its own listener instance.
        switch (this.kind) {
            case 0:
                WizardAdapter.onOpenBuilderClick(this.adapter, this.wizard, view);
                return;
            default:
                WizardAdapter.onShareClick(this.adapter, this.wizard, view);
                return;
        }
    }
}
