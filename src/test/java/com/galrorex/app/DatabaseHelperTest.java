/*
 * Robolectric tests of DatabaseHelper's schema upgrade and of the JSON that BackupHelper builds
 * from its data. writeOldDatabase creates the old tables by hand with raw SQL and stamps the
 * version, so the upgrade runs when a new DatabaseHelper first opens the file. The test then
 * checks that the old rows survive and that the options column and the sessions table work
 * afterwards.
 */
package com.galrorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Writes a database as the app's version 1 (no options column) or 2 (no sessions table) left it. */
    private void writeOldDatabase(int version) {
        // openOrCreateDatabase does not create missing folders, so the databases directory is made
        // first.
        app.getDatabasePath(DatabaseHelper.DATABASE_NAME).getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(DatabaseHelper.DATABASE_NAME), null);
        db.execSQL("CREATE TABLE wizards (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, "
                + "created_at INTEGER DEFAULT (strftime('%s', 'now')))");
        db.execSQL("CREATE TABLE fields (id INTEGER PRIMARY KEY AUTOINCREMENT, wizard_id INTEGER NOT NULL, "
                + "question TEXT NOT NULL, type TEXT NOT NULL, required INTEGER DEFAULT 0, "
                + "field_order INTEGER NOT NULL, media_path TEXT" + (version >= 2 ? ", options TEXT" : "") + ")");
        db.execSQL("INSERT INTO wizards (name) VALUES (?)", new Object[]{"ישן"});
        // The field points at wizard_id 1, the id AUTOINCREMENT gives the first wizard in a fresh
        // table.
        db.execSQL("INSERT INTO fields (wizard_id, question, type, required, field_order) VALUES (1, ?, 'text', 1, 0)",
                new Object[]{"שם?"});
        // Stamps the user_version, which tells the upgrade which schema it starts from.
        db.setVersion(version);
        db.close();
    }

    /** A version 1 or 2 database is upgraded in place and keeps its rows. */
    @Test
    public void upgradesVersionsOneAndTwoKeepingRows() {
        for (int version = 1; version <= 2; version++) {
            // Each pass starts from a deleted file, so the version 2 pass never sees tables the
            // version 1 pass already upgraded.
            app.deleteDatabase(DatabaseHelper.DATABASE_NAME);
            writeOldDatabase(version);
            DatabaseHelper db = new DatabaseHelper(app);

            List<Wizard> wizards = db.getAllWizards();
            assertEquals(1, wizards.size());
            assertEquals("ישן", wizards.get(0).getName());
            Field field = db.getFieldsForWizard(1).get(0);
            assertEquals("שם?", field.getQuestion());
            // Options is null for the old row both when the upgrade adds the column and when it
            // already existed without a value.
            assertNull(field.getOptions());

            field.setOptions("a,b");
            // Writing options and reading them back proves the column exists after either upgrade,
            // and saving an answer does the same for the session table.
            db.updateField(field);
            assertEquals("a,b", db.getField(field.getId()).getOptions());
            db.saveInProgressAnswer(1, field.getId(), "x", null, 0);
            assertTrue(db.hasInProgressSession(1));
        }
    }

    /** The full backup carries every wizard with its fields, and the totals. */
    @Test
    public void fullBackupShape() throws Exception {
        DatabaseHelper db = new DatabaseHelper(app);
        long id = db.insertWizard("סקר");
        Field field = new Field();
        field.setWizardId(id);
        field.setQuestion("גיל?");
        field.setType(Field.TYPE_NUMBER);
        field.setRequired(true);
        field.setOrder(0);
        db.insertField(field);
        db.insertWizard("ריק");

        // Two wizards are stored, one with a single number field and one with none. Their order in
        // the wizards array is not assumed, so the survey is picked out by name.
        JSONObject backup = new JSONObject(new BackupHelper(app, db).createFullBackup());
        assertEquals("1.0", backup.getString("version"));
        assertTrue(backup.getLong("backup_date") > 0);
        assertEquals(2, backup.getInt("total_wizards"));
        JSONArray wizards = backup.getJSONArray("wizards");
        assertEquals(2, wizards.length());
        JSONObject survey = wizards.getJSONObject(0).getString("name").equals("סקר")
                ? wizards.getJSONObject(0) : wizards.getJSONObject(1);
        assertEquals(id, survey.getLong("id"));
        assertTrue(survey.getLong("created_at") > 0);
        JSONObject saved = survey.getJSONArray("fields").getJSONObject(0);
        assertEquals("גיל?", saved.getString("question"));
        assertEquals("number", saved.getString("type"));
        assertTrue(saved.getBoolean("required"));
        assertEquals(0, saved.getInt("order"));
        // A field with no options is written with an empty string, while the media_path key is
        // left out altogether.
        assertEquals("", saved.getString("options"));
        assertFalse(saved.has("media_path"));
    }
}
