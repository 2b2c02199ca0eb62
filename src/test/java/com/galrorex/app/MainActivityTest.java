/*
 * Covers the home screen: the wizard list with its empty view, order and in-progress marker,
 * search, the buttons that open other screens, sharing and deleting a wizard, the backup menu and
 * language switching. Each test seeds wizards through DatabaseHelper, rewriting created_at so list
 * order is fixed. It then launches the screen as the launcher would and drives it through views,
 * menu items and dialogs. Dialog choices and button clicks are followed by draining the main
 * looper so queued work finishes before the checks. Shared content is read from the chooser intent
 * the screen starts, and FileProvider roots are forgotten before every test because the backup
 * file is shared through it.
 */
package com.galrorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(app);

    /**
     * Overwrites created_at with a fixed value so newest-first order is predictable: a wizard at
     * 2000 lists before one at 1000.
     */
    private long wizard(String name, long createdAt) {
        long id = db.insertWizard(name);
        db.getWritableDatabase().execSQL("UPDATE wizards SET created_at = ? WHERE id = ?",
                new Object[]{createdAt, id});
        return id;
    }

    /**
     * Every field made here is required and leaves order unset, so the share and backup texts show
     * it as required.
     */
    private void field(long wizardId, String question, String type) {
        Field f = new Field();
        f.setWizardId(wizardId);
        f.setQuestion(question);
        f.setType(type);
        f.setRequired(true);
        db.insertField(f);
    }

    private ActivityController<MainActivity> launch() {
        // Launched with the MAIN/LAUNCHER intent, as the home screen icon would open it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /**
     * Drains the looper, then measures and lays out the list at 1080 by 1920 so a view holder
     * exists for the position asked.
     */
    private static View row(MainActivity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.wizardsRecyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.wizardName)).getText().toString();
    }

    private static int count(MainActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.wizardsRecyclerView)).getAdapter().getItemCount();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Builds the row view for position i and clicks it so the dialog's item listener runs. The
     * looper is then idled, so any work the choice queued on the main thread has run before the
     * caller asserts.
     */
    private static void chooseItem(AlertDialog dialog, int i) {
        ListView lv = dialog.getListView();
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The screen wraps what it shares in an ACTION_CHOOSER intent; the real share intent is its
     * EXTRA_INTENT.
     */
    private static Intent sharedIntent(MainActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertStarted(MainActivity activity, Class<?> screen) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Before
    public void forgetFileProviderRoots() throws Exception {
        FileProviderRoots.forget();
    }

    /** Empty view with no wizards; newest first, in-progress marker only on a wizard with a saved run, shown on return. */
    @Test
    public void listsWizardsNewestFirstWithInProgressMarker() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // Checked before any wizard exists: the empty view shows instead of the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.wizardsRecyclerView).getVisibility());

        long old = wizard("Old", 1000);
        wizard("New", 2000);
        // Records a saved in-progress answer for Old only, so just that row should carry the
        // marker.
        db.saveInProgressAnswer(old, 1, "x", null, 0);
        // The pause and resume cycle makes the screen reload from the database and pick up the two
        // wizards added after launch.
        controller.pause().resume();

        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
        assertEquals(2, count(activity));
        View first = row(activity, 0);
        View second = row(activity, 1);
        // New (2000) comes before Old (1000): newest first.
        assertEquals("New", name(first));
        assertEquals(View.GONE, first.findViewById(R.id.inProgressIndicator).getVisibility());
        assertEquals("Old", name(second));
        TextView marker = second.findViewById(R.id.inProgressIndicator);
        assertEquals(View.VISIBLE, marker.getVisibility());
        assertEquals("⏳ בתהליך", marker.getText().toString());
    }

    /** The search box keeps only names containing the text, ignoring case, also after a reload; clearing it shows all. */
    @Test
    public void searchFiltersByName() {
        wizard("Apple pie", 1000);
        wizard("Banana", 2000);
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        EditText search = activity.findViewById(R.id.searchEditText);

        // Upper-case text against a mixed-case name checks that matching ignores case.
        search.setText("APPLE");
        // The filter must survive the reload that resume triggers, leaving only Apple pie.
        controller.pause().resume();
        assertEquals(1, count(activity));
        assertEquals("Apple pie", name(row(activity, 0)));

        // There is no resume here: clearing the box alone must show both wizards again.
        search.setText("");
        assertEquals(2, count(activity));
    }

    /** The create button opens the builder without a wizard id; the templates button opens templates. */
    @Test
    public void createAndTemplatesButtonsOpenTheirScreens() {
        MainActivity activity = launch().get();

        activity.findViewById(R.id.createWizardButton).performClick();
        Intent builder = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalroRexActivity.class.getName(), builder.getComponent().getClassName());
        // No wizard_id extra means the builder starts a new wizard.
        assertFalse(builder.hasExtra("wizard_id"));

        activity.findViewById(R.id.templatesButton).performClick();
        assertStarted(activity, TemplateActivity.class);
    }

    /** A tap opens the builder for that wizard, a long press runs it. */
    @Test
    public void tapOpensBuilderAndLongPressRunsWizard() {
        long id = wizard("Survey", 1000);
        MainActivity activity = launch().get();

        row(activity, 0).performClick();
        Intent builder = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalroRexActivity.class.getName(), builder.getComponent().getClassName());
        assertEquals(id, builder.getLongExtra("wizard_id", -1));

        // performLongClick returns true only when a listener consumed the long press.
        assertTrue(row(activity, 0).performLongClick());
        Intent runner = shadowOf(activity).getNextStartedActivity();
        assertEquals(WizardRunnerActivity.class.getName(), runner.getComponent().getClassName());
        assertEquals(id, runner.getLongExtra("wizard_id", -1));
    }

    /** The share button sends the wizard's questions as text to WhatsApp through a chooser. */
    @Test
    public void shareButtonSendsQuestionsToWhatsApp() {
        long id = wizard("Survey", 1000);
        field(id, "What is your name?", "text");
        field(id, "Age?", "number");
        MainActivity activity = launch().get();

        row(activity, 0).findViewById(R.id.shareWizardButton).performClick();

        Intent send = sharedIntent(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The send intent is restricted to the WhatsApp package, so only that app can receive it.
        assertEquals("com.whatsapp", send.getPackage());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Survey"));
        // The text counts the wizard's questions and numbers each one, with its type and required
        // mark indented on the next line.
        assertTrue(text, text.contains("אשף עם 2 שאלות"));
        assertTrue(text, text.contains("1. What is your name?\n   (סוג: טקסט, חובה)"));
        assertTrue(text, text.contains("2. Age?\n   (סוג: מספר, חובה)"));
    }

    /** Delete asks first; cancel keeps the wizard, confirm removes it from the database and the list. */
    @Test
    public void deleteAfterConfirmation() {
        wizard("Keep", 1000);
        long gone = wizard("Gone", 2000);
        field(gone, "Q", "text");
        MainActivity activity = launch().get();

        // Row 0 is Gone, the newer of the two; this first attempt is cancelled.
        row(activity, 0).findViewById(R.id.deleteWizardButton).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel keeps both wizards.
        assertEquals(2, db.getAllWizards().size());

        row(activity, 0).findViewById(R.id.deleteWizardButton).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(db.getWizard(gone));
        // Deleting the wizard also removes its fields.
        assertTrue(db.getFieldsForWizard(gone).isEmpty());
        assertEquals(1, count(activity));
        assertEquals("Keep", name(row(activity, 0)));
        assertEquals("האשף נמחק", ShadowToast.getTextOfLatestToast());
    }

    /** Backup option 0 shares the text summary with every wizard in it. */
    @Test
    public void backupSummaryIsShared() {
        long id = wizard("Survey", 1000);
        field(id, "What is your name?", "text");
        MainActivity activity = launch().get();

        // clickMenuItem returns true when the item was found and handled. The backup item opens a
        // dialog of options.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_backup));
        chooseItem(latestDialog(), 0);

        Intent send = sharedIntent(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The summary covers every wizard, with a total count and each wizard's fields with their
        // type and required mark.
        assertTrue(text, text.contains("סה\"כ אשפים: 1"));
        assertTrue(text, text.contains("✨ *Survey*"));
        assertTrue(text, text.contains("1. What is your name? (טקסט) *חובה*"));
    }

    /** Backup option 1 writes the JSON backup to a file; close dismisses, share sends it through the FileProvider. */
    @Test
    public void fullBackupIsWrittenToFileAndShared() throws Exception {
        long id = wizard("Survey", 1000);
        field(id, "What is your name?", "email");
        MainActivity activity = launch().get();

        shadowOf(activity).clickMenuItem(R.id.action_backup);
        chooseItem(latestDialog(), 1);
        // Exactly one .json file in the app's files folder, holding a wizards array with each
        // wizard's fields.
        File[] files = activity.getFilesDir().listFiles((dir, n) -> n.endsWith(".json"));
        assertEquals(1, files.length);
        JSONObject json = new JSONObject(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8));
        JSONArray wizards = json.getJSONArray("wizards");
        assertEquals(1, wizards.length());
        assertEquals("Survey", wizards.getJSONObject(0).getString("name"));
        JSONObject f = wizards.getJSONObject(0).getJSONArray("fields").getJSONObject(0);
        assertEquals("What is your name?", f.getString("question"));
        assertEquals("email", f.getString("type"));

        // After writing, a second dialog offers to close or to share.
        AlertDialog saved = latestDialog();
        saved.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saved.isShowing());
        // Closing shares nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Runs the full backup again to reach that dialog, this time choosing share.
        shadowOf(activity).clickMenuItem(R.id.action_backup);
        chooseItem(latestDialog(), 1);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent send = sharedIntent(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/json", send.getType());
        // The file goes out as a FileProvider content uri with a read grant, so the receiving app
        // can open it without direct file access.
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.galrorex.app.fileprovider", uri.getAuthority());
        assertTrue(uri.toString(), uri.getLastPathSegment().endsWith(".json"));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** Hebrew and RTL by default; choosing English recreates the screen in English, LTR, and later screens follow. */
    @Test
    public void choosingEnglishSwitchesEveryScreen() {
        ActivityController<MainActivity> controller = launch();
        MainActivity hebrew = controller.get();
        TextView create = hebrew.findViewById(R.id.createWizardButton);
        assertEquals("אשף חדש", create.getText().toString());
        // The default language is Hebrew, laid out right to left.
        assertEquals(View.LAYOUT_DIRECTION_RTL, create.getLayoutDirection());

        shadowOf(hebrew).clickMenuItem(R.id.action_language);
        // Item 1 is English. The choice stores the language and recreates the screen, so
        // controller.get() then returns a different instance.
        chooseItem(latestDialog(), 1);

        MainActivity english = controller.get();
        assertNotSame(hebrew, english);
        assertEquals("en", LocaleHelper.getLanguage(app));
        create = english.findViewById(R.id.createWizardButton);
        assertEquals("New wizard", create.getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_LTR, create.getLayoutDirection());

        // A screen started after the switch also comes up in English and LTR. This shows the
        // choice is stored for the whole app, not applied only to the home screen.
        StatisticsActivity stats = Robolectric.buildActivity(StatisticsActivity.class,
                new Intent(english, StatisticsActivity.class)).setup().get();
        TextView types = stats.findViewById(R.id.fieldTypesView);
        assertTrue(types.getText().toString(), types.getText().toString().startsWith("Field types:"));
        assertEquals(View.LAYOUT_DIRECTION_LTR, types.getLayoutDirection());
    }

    /** Choosing the language already in use neither saves nor recreates. */
    @Test
    public void choosingCurrentLanguageChangesNothing() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();

        shadowOf(activity).clickMenuItem(R.id.action_language);
        // Item 0 is Hebrew, already in use, so the same instance must remain and the stored
        // language stays he.
        chooseItem(latestDialog(), 0);

        assertSame(activity, controller.get());
        assertEquals("he", LocaleHelper.getLanguage(app));
        assertEquals("אשף חדש", ((TextView) activity.findViewById(R.id.createWizardButton)).getText().toString());
    }

    /** The statistics and about menu items open their screens. */
    @Test
    public void statisticsAndAboutMenuItems() {
        MainActivity activity = launch().get();

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_statistics));
        assertStarted(activity, StatisticsActivity.class);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_about));
        assertStarted(activity, AboutActivity.class);
    }
}
