/*
 * Dispatches a View click to one of five AboutActivity handlers, chosen by the int action code
 * fixed at construction, so one listener class can serve several buttons on that screen.
 */
package com.galrorex.app;

import android.view.View;

public final class AboutClickListener implements View.OnClickListener {
    public final int clickAction;
    public final AboutActivity activity;

    public AboutClickListener(AboutActivity activity, int clickAction) {
        this.clickAction = clickAction;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 3 select the website, partner, privacy and email handlers; any other value,
        // such as 4 or -1, falls through to the donation handler.
        switch (this.clickAction) {
            case 0:
                AboutActivity.onWebsiteClick(this.activity, view);
                return;
            case 1:
                AboutActivity.onPartnerClick(this.activity, view);
                return;
            case 2:
                AboutActivity.onPrivacyClick(this.activity, view);
                return;
            case 3:
                AboutActivity.onEmailClick(this.activity, view);
                return;
            default:
                AboutActivity.onDonationClick(this.activity, view);
                return;
        }
    }
}
