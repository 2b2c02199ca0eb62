/*
 * Forwards a view click to one of four TemplateActivity actions chosen by kind: export, import,
 * share, or importing from a file.
 */
package com.galrorex.app;

import android.view.View;

public final class TemplateClickListener implements View.OnClickListener {
    public final TemplateActivity activity;
    public final int kind;

    public TemplateClickListener(TemplateActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }


    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 0 exports, 1 imports, and 2 shares. Every other value, such as 3 or 7, runs
        // onImportFileClick.
        switch (this.kind) {
            case 0:
                TemplateActivity.onExportClick(this.activity, view);
                return;
            case 1:
                TemplateActivity.onImportClick(this.activity, view);
                return;
            case 2:
                TemplateActivity.onShareClick(this.activity, view);
                return;
            default:
                TemplateActivity.onImportFileClick(this.activity, view);
                return;
        }
    }
}
