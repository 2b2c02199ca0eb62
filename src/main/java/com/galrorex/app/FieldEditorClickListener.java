/*
 * Forwards a view click to FieldEditorActivity: kind 0 triggers save, and any other kind triggers
 * attach.
 */
package com.galrorex.app;

import android.view.View;

public final class FieldEditorClickListener implements View.OnClickListener {
    public final int kind;
    public final FieldEditorActivity activity;

    public FieldEditorClickListener(FieldEditorActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The activity and the view are passed through unchanged. No state is kept between clicks.
        switch (this.kind) {
            case 0:
                FieldEditorActivity.handleSaveClick(this.activity, view);
                return;
            default:
                FieldEditorActivity.handleAttachClick(this.activity, view);
                return;
        }
    }
}
