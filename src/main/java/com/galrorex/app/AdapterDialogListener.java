/*
 * Forwards the button press of a delete confirmation dialog to the matching adapter's confirm
 * handler, carrying the item and position stored at construction along with the dialog and the
 * pressed button.
 */
package com.galrorex.app;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

public final class AdapterDialogListener implements DialogInterface.OnClickListener {
    public final int clickAction;
    public final RecyclerView.Adapter adapter;
    public final Object target;
    public final int position;

    public AdapterDialogListener(RecyclerView.Adapter adapter, Object target, int position, int clickAction) {
        this.clickAction = clickAction;
        this.adapter = adapter;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Code 0 means a field deletion and any other code means a wizard deletion;
        // WizardAdapter.deleteWizard builds this listener with code 1 for its positive button.
        switch (this.clickAction) {
            case 0:
                FieldAdapter.handleDeleteConfirm((FieldAdapter) this.adapter, (Field) this.target, this.position, dialogInterface, which);
                return;
            default:
                WizardAdapter.onDeleteConfirmed((WizardAdapter) this.adapter, (Wizard) this.target, this.position, dialogInterface, which);
                return;
        }
    }
}
