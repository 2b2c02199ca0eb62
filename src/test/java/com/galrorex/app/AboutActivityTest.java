/*
 * Robolectric tests for the about screen's link and button clicks. handle registers a fake
 * activity with a matching intent filter in the shadow package manager, so the screen finds a
 * handler for that action and scheme. Without one, the screen shows a toast instead and
 * getNextStartedActivity returns null.
 */
package com.galrorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private AboutActivity open() {
        // setup drives the activity through create, start and resume, so its views exist and their
        // click listeners are attached.
        return Robolectric.buildActivity(AboutActivity.class,
                new Intent(app, AboutActivity.class)).setup().get();
    }

    private void handle(String action, String scheme) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // One component per scheme, so the https and mailto handlers stay separate.
        ComponentName handler = new ComponentName("com.example.handler", "com.example.handler." + scheme);
        // addIntentFilterForActivity throws for a component the package manager does not know, so
        // the component is added first.
        pm.addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents only resolve to filters that carry the default category, so without it
        // no handler would match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        try {
            pm.addIntentFilterForActivity(handler, filter);
        } catch (Exception e) {
            // The checked exception is rethrown as an error so the tests need no throws clause.
            throw new AssertionError(e);
        }
    }

    private static Intent clickAndGetStarted(AboutActivity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        // Takes the next started intent off the shadow's queue, or null when the click started
        // nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(AboutActivity activity, int viewId, String url) {
        Intent started = clickAndGetStarted(activity, viewId);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(url), started.getData());
    }

    /** Each link and button opens its page, and the email button a mailto chooser, when an app handles it. */
    @Test
    public void linksAndButtonsOpenTheirTargets() {
        handle(Intent.ACTION_VIEW, "https");
        handle(Intent.ACTION_SENDTO, "mailto");
        AboutActivity activity = open();

        assertOpens(activity, R.id.websiteLink, "https://studio.example");
        assertOpens(activity, R.id.yandnLink, "https://partner.example");
        assertOpens(activity, R.id.privacyLink, "https://studio.example/privacy_policy.html");
        assertOpens(activity, R.id.donationButton,
                "https://www.paypal.com/donate/?hosted_button_id=YOUR_HOSTED_BUTTON_ID");

        // The email button starts a chooser, and the SENDTO intent sits inside it as EXTRA_INTENT.
        Intent chooser = clickAndGetStarted(activity, R.id.emailButton);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("contact@studio.example", email.getData().getSchemeSpecificPart());
    }

    /** With no browser or email app a toast says so and nothing is started. */
    @Test
    public void noHandlerShowsToast() {
        // handle is never called here, so neither https nor mailto resolves to an app.
        AboutActivity activity = open();

        assertNull(clickAndGetStarted(activity, R.id.websiteLink));
        assertEquals("אין דפדפן זמין", ShadowToast.getTextOfLatestToast());

        assertNull(clickAndGetStarted(activity, R.id.emailButton));
        assertEquals("אין אפליקציית אימייל מותקנת", ShadowToast.getTextOfLatestToast());
    }
}
