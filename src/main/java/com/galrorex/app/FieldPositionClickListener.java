/*
 * Turns a click into a move-up request (code 0) or a move-down request (any other code) on
 * FieldAdapter, identifying the row only by the adapter position captured when the listener was
 * built.
 */
package com.galrorex.app;

import android.view.View;

public final class FieldPositionClickListener implements View.OnClickListener {
    public final int clickAction;
    public final FieldAdapter adapter;
    public final int position;

    public FieldPositionClickListener(FieldAdapter adapter, int position, int clickAction) {
        this.clickAction = clickAction;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.clickAction) {
            case 0:
                FieldAdapter.handleMoveUpClick(this.adapter, this.position, view);
                return;
            default:
                FieldAdapter.handleMoveDownClick(this.adapter, this.position, view);
                return;
        }
    }
}
