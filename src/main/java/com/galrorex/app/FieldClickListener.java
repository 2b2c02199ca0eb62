/*
 * Sends a click on a field row to FieldAdapter, as an item click for code 0 or as an edit click
 * for any other code, using the Field bound at construction.
 */
package com.galrorex.app;

import android.view.View;

public final class FieldClickListener implements View.OnClickListener {
    public final int clickAction;
    public final FieldAdapter adapter;
    public final Field field;

    public FieldClickListener(FieldAdapter adapter, Field field, int clickAction) {
        this.clickAction = clickAction;
        this.adapter = adapter;
        this.field = field;
    }

    @Override
    public final void onClick(View view) {
        switch (this.clickAction) {
            case 0:
                FieldAdapter.handleItemClick(this.adapter, this.field, view);
                return;
            default:
                FieldAdapter.handleEditClick(this.adapter, this.field, view);
                return;
        }
    }
}
