/*
 * Forwards a view click to MainActivity: kind 0 opens GalroRex, and any other kind opens
 * templates.
 */
package com.galrorex.app;

import android.view.View;

public final class MainClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any kind other than 0 falls through to openTemplates.
        switch (this.kind) {
            case 0:
                MainActivity.openGalroRex(this.activity, view);
                return;
            default:
                MainActivity.openTemplates(this.activity, view);
                return;
        }
    }
}
