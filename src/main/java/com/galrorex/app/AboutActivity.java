/*
 * Shows the about screen, which has a toolbar with an Up arrow and five clickable views. Each view
 * hands an integer code to its own AboutClickListener bound to this activity. Each private handler
 * builds an implicit intent and launches it only when some installed app resolves it; otherwise,
 * or on any exception, it shows a short toast and prints the stack trace. The public static
 * on...Click methods let outside code reach those private handlers for a given instance. If setup
 * in onCreate fails, the screen is finished instead of being left half built.
 */
package com.galrorex.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

public class AboutActivity extends BaseActivity {

    /**
     * These static forwarders take the target activity explicitly because the handlers they call
     * are private instance methods. Each one passes the clicked view through unchanged.
     */
    public static void onDonationClick(AboutActivity activity, View view) {
        activity.openDonationPage(view);
    }

    public static void onWebsiteClick(AboutActivity activity, View view) {
        activity.openWebsite(view);
    }

    public static void onPartnerClick(AboutActivity activity, View view) {
        activity.openPartnerWebsite(view);
    }

    public static void onEmailClick(AboutActivity activity, View view) {
        activity.sendEmail(view);
    }

    public static void onPrivacyClick(AboutActivity activity, View view) {
        activity.openPrivacyPolicy(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The whole setup is wrapped so that any failure, including a missing layout, shows a long
        // toast with the exception message, prints the trace and finishes the activity.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_about);

            // Toolbar
            Toolbar toolbar = findViewById(R.id.toolbar);
            // Every lookup is null-checked, so a layout that lacks the toolbar or any of the five
            // views still loads. A missing view simply gets no listener.
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setTitle("אודות");
                }
            }

            // Initialize views
            TextView websiteLink = findViewById(R.id.websiteLink);
            TextView partnerLink = findViewById(R.id.yandnLink);
            TextView privacyLink = findViewById(R.id.privacyLink);
            Button emailButton = findViewById(R.id.emailButton);
            Button donationButton = findViewById(R.id.donationButton);

            // Set click listeners
            if (websiteLink != null) {
                // Each view gets a separate listener with a distinct code, 0 through 4 in the
                // order website, partner, privacy, email, donation. Keep the codes unique when
                // adding a view.
                websiteLink.setOnClickListener(new AboutClickListener(this, 0));
            }

            if (partnerLink != null) {
                partnerLink.setOnClickListener(new AboutClickListener(this, 1));
            }

            if (privacyLink != null) {
                privacyLink.setOnClickListener(new AboutClickListener(this, 2));
            }

            if (emailButton != null) {
                emailButton.setOnClickListener(new AboutClickListener(this, 3));
            }

            if (donationButton != null) {
                donationButton.setOnClickListener(new AboutClickListener(this, 4));
            }

        } catch (Exception e) {
            Toast.makeText(this, "שגיאה בטעינת המסך: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            finish();
        }
    }

    /**
     * resolveActivity returns null when no installed activity can handle the intent. Checking it
     * first avoids the ActivityNotFoundException that startActivity would otherwise throw.
     */
    private void openWebsite(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://studio.example"));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "אין דפדפן זמין", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "שגיאה בפתיחת אתר", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void openPartnerWebsite(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://partner.example"));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "אין דפדפן זמין", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "שגיאה בפתיחת אתר", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void openPrivacyPolicy(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://studio.example/privacy_policy.html"));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "אין דפדפן זמין", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "שגיאה בפתיחת מדיניות פרטיות", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * ACTION_SENDTO with a mailto URI is matched only by apps that handle that scheme, and the
     * subject is prefilled through EXTRA_SUBJECT. The chooser appears only after resolveActivity
     * confirms at least one handler, and it lets the user pick the app each time.
     */
    private void sendEmail(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:contact@studio.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, "בונה אשפים - פנייה");

            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(intent, "שלח אימייל"));
            } else {
                Toast.makeText(this, "אין אפליקציית אימייל מותקנת", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A thrown exception shows the same no-email-app toast as the unresolved case.
            Toast.makeText(this, "אין אפליקציית אימייל מותקנת", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Follows the same resolve-then-launch pattern as the website handlers, but with its own error
     * toast text.
     */
    private void openDonationPage(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.paypal.com/donate/?hosted_button_id=YOUR_HOSTED_BUTTON_ID"));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "אין דפדפן זמין", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "שגיאה בפתיחת קישור", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // android.R.id.home is the Up arrow enabled in onCreate, and finishing returns to the
            // screen below in the back stack. Any other item falls through to the superclass.
            if (item.getItemId() == android.R.id.home) {
                finish();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }
}
