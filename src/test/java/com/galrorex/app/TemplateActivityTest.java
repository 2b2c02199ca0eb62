/*
 * Drives TemplateActivity's export, share and import paths and checks the outcome both on screen
 * and in DatabaseHelper's tables. Opening the screen lists the wizards in a choice dialog, and
 * picking one fills the export text that the share button sends. Import reads the text in the
 * import box, which the user can type or fill from a picked file. Only the import button writes a
 * wizard and its fields. Toasts are read from ShadowToast, dialogs from ShadowDialog, and started
 * intents from the activity's shadow.
 */
package com.galrorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {
    /**
     * Holds two fields with different type, required flag and order, so an import can be checked
     * field by field. The refusal test builds its broken variants from this text.
     */
    private static final String TEMPLATE = "{\"wizard_name\":\"מיובא\",\"fields\":["
            + "{\"question\":\"שם?\",\"type\":\"text\",\"required\":true,\"order\":0},"
            + "{\"question\":\"תאריך?\",\"type\":\"date\",\"required\":false,\"order\":1}]}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(app);

    /** As MainActivity opens the templates screen: no extras. */
    private TemplateActivity start() {
        return Robolectric.buildActivity(TemplateActivity.class,
                new Intent(app, TemplateActivity.class)).setup().get();
    }

    /**
     * created_at is set by hand so the newest-first order of the wizard dialog is fixed.
     */
    private long wizard(String name, long createdAt) {
        long id = db.insertWizard(name);
        db.getWritableDatabase().execSQL("UPDATE wizards SET created_at = ? WHERE id = ?",
                new Object[]{createdAt, id});
        return id;
    }

    /**
     * Sets the import box and then clicks import. Each call replaces the whole text, so one
     * activity can try several inputs in turn.
     */
    private void importText(TemplateActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.importTextEdit)).setText(text);
        activity.findViewById(R.id.importButton).performClick();
    }

    /** The chosen wizard's JSON is shown, and share sends that JSON through a chooser. */
    @Test
    public void exportsChosenWizardAndShares() throws Exception {
        wizard("ישן", 1000);
        long chosen = wizard("חדש", 2000);
        Field f = new Field();
        f.setWizardId(chosen);
        f.setQuestion("מגיע?");
        f.setType("yes_no");
        f.setRequired(true);
        f.setOrder(0);
        db.insertField(f);
        TemplateActivity activity = start();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView lv = dialog.getListView();
        // Wizards are listed newest first, so the one at 2000 comes before the one at 1000 and
        // item 0 is the chosen wizard.
        assertEquals("חדש", lv.getAdapter().getItem(0));
        assertEquals("ישן", lv.getAdapter().getItem(1));
        // Idling the main looper runs whatever the item click posted before the export text is
        // read.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        String shown = ((TextView) activity.findViewById(R.id.exportTextView)).getText().toString();
        JSONObject json = new JSONObject(shown);
        assertEquals("חדש", json.getString("wizard_name"));
        JSONObject field = json.getJSONArray("fields").getJSONObject(0);
        assertEquals("מגיע?", field.getString("question"));
        assertEquals("yes_no", field.getString("type"));
        assertTrue(field.getBoolean("required"));

        activity.findViewById(R.id.shareTemplateButton).performClick();
        // Share goes through a chooser. The real ACTION_SEND intent is the chooser's EXTRA_INTENT,
        // and its text must contain the exported JSON.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(shown));
    }

    /** With no wizards there is no dialog, and export and share ask for a wizard instead. */
    @Test
    public void withoutWizardsExportAndShareRefuse() {
        TemplateActivity activity = start();
        // The no-wizards toast is shown during setup, and no dialog is created at all.
        assertEquals("אין אשפים לייצוא. צור אשף תחילה", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        activity.findViewById(R.id.exportButton).performClick();
        assertEquals("אנא בחר אשף לייצוא", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.shareTemplateButton).performClick();
        assertEquals("אנא בחר אשף לשיתוף", ShadowToast.getTextOfLatestToast());
        // Neither refused click starts any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Pasted JSON becomes a new wizard with its fields, and the screen closes. */
    @Test
    public void importsPastedTemplate() {
        TemplateActivity activity = start();
        importText(activity, TEMPLATE);

        // The database starts empty, so the single wizard is the imported one.
        List<Wizard> wizards = db.getAllWizards();
        assertEquals(1, wizards.size());
        assertEquals("מיובא", wizards.get(0).getName());
        List<Field> fields = db.getFieldsForWizard(wizards.get(0).getId());
        assertEquals(2, fields.size());
        assertEquals("שם?", fields.get(0).getQuestion());
        assertTrue(fields.get(0).isRequired());
        // Fields come back in order, so index 1 is the date field, with order 1 and required
        // false.
        assertEquals("date", fields.get(1).getType());
        assertEquals(1, fields.get(1).getOrder());
        assertFalse(fields.get(1).isRequired());
        assertEquals("תבנית יובאה בהצלחה!", ShadowToast.getTextOfLatestToast());
        // A successful import finishes the screen.
        assertTrue(activity.isFinishing());
    }

    /** A picked file's JSON (over several lines) fills the import box without importing yet. */
    @Test
    public void loadsTemplateFileIntoBox() throws Exception {
        // A picker activity with a GET_CONTENT filter for openable text is registered, so the
        // get-content intent resolves to an activity.
        ComponentName picker = new ComponentName("com.example.files", "com.example.files.Picker");
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        filter.addDataType("text/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        File file = new File(app.getFilesDir(), "template.json");
        // Breaking the text before the second field object puts the JSON on two lines. The box is
        // expected to hold the one-line TEMPLATE, so the line break is dropped on load.
        Files.write(file.toPath(), TEMPLATE.replace(",{", ",\n{").getBytes(StandardCharsets.UTF_8));
        TemplateActivity activity = start();

        activity.findViewById(R.id.importFromFileButton).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        // The chooser's result carries the file's uri, delivered as if the picker had returned it.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        assertEquals(TEMPLATE, ((EditText) activity.findViewById(R.id.importTextEdit)).getText().toString());
        assertEquals("קובץ נטען בהצלחה", ShadowToast.getTextOfLatestToast());
        // Loading a file only fills the box; no wizard is created until import is pressed.
        assertEquals(0, db.getAllWizards().size());
    }

    /** Empty text, broken JSON, a missing "fields" or a missing field key are refused and add nothing. */
    @Test
    public void refusesBadTemplates() throws Exception {
        TemplateActivity activity = start();
        // Whitespace-only text counts as empty and gets its own toast, not the parse error.
        importText(activity, "  ");
        assertEquals("אנא הזן תבנית JSON", ShadowToast.getTextOfLatestToast());
        // This JSON is cut off mid-object, so it fails to parse.
        importText(activity, "{\"wizard_name\":\"x\",");
        assertEquals("שגיאה בייבוא תבנית", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getAllWizards().size());

        // Both variants are valid JSON. One lacks the fields array; the other lacks type in its
        // second field while the first field stays complete.
        JSONObject noFields = new JSONObject(TEMPLATE);
        noFields.remove("fields");
        JSONObject noType = new JSONObject(TEMPLATE);
        noType.getJSONArray("fields").getJSONObject(1).remove("type");
        for (JSONObject bad : new JSONObject[]{noFields, noType}) {
            // Resetting first means each assertion reads this case's toast, not one left over from
            // the previous import.
            ShadowToast.reset();
            importText(activity, bad.toString());
            assertEquals("שגיאה בייבוא תבנית", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, db.getAllWizards().size());
        // The fields table is empty too, so the complete first field of the missing-type case is
        // not kept when the second field fails.
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "fields"));
        // A refused import leaves the screen open.
        assertFalse(activity.isFinishing());
    }
}
