/*
 * Routes a delete-button click to either FieldAdapter or WizardAdapter, passing along the adapter,
 * the row item and the adapter position captured when the listener was created.
 */
package com.galrorex.app;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class AdapterClickListener implements View.OnClickListener {
    public final int clickAction;
    public final RecyclerView.Adapter adapter;
    public final Object target;
    public final int position;

    public AdapterClickListener(RecyclerView.Adapter adapter, Object target, int position, int clickAction) {
        this.clickAction = clickAction;
        this.adapter = adapter;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Code 0 casts to FieldAdapter and Field, and every other code casts to WizardAdapter and
        // Wizard, so the adapter and target given to the constructor must match the code or the
        // cast throws.
        switch (this.clickAction) {
            case 0:
                FieldAdapter.handleDeleteClick((FieldAdapter) this.adapter, (Field) this.target, this.position, view);
                return;
            default:
                WizardAdapter.onDeleteClick((WizardAdapter) this.adapter, (Wizard) this.target, this.position, view);
                return;
        }
    }
}
