/*
 * Forwards a view click to GalroRexActivity: kind 0 adds a field, and any other kind saves.
 */
package com.galrorex.app;

import android.view.View;

public final class GalroRexClickListener implements View.OnClickListener {
    public final int kind;
    public final GalroRexActivity activity;

    public GalroRexClickListener(GalroRexActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any value other than 0 reaches onSaveClick, so an unexpected kind still saves rather
        // than doing nothing.
        switch (this.kind) {
            case 0:
                GalroRexActivity.onAddFieldClick(this.activity, view);
                return;
            default:
                GalroRexActivity.onSaveClick(this.activity, view);
                return;
        }
    }
}
