/*
 * Stores wizards, their ordered question fields and saved partial answers in one SQLite database,
 * with one table for each. Every public method opens the database, runs its statements and closes
 * it again, so no connection is held between calls. Deleting a wizard or field removes its
 * dependent rows itself. Field order is the integer field_order column, which is read back in
 * ascending order and kept by renumbering and swapping. Partial answers are keyed by wizard and
 * field, so saving an answer again for the same pair replaces the earlier row.
 */
package com.galrorex.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "wizard_builder.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version, so each
     * new step must be added there as an oldVersion check.
     */
    private static final int DATABASE_VERSION = 3;

    // Wizards table
    private static final String TABLE_WIZARDS = "wizards";
    private static final String COL_WIZARD_ID = "id";
    private static final String COL_WIZARD_NAME = "name";
    private static final String COL_WIZARD_CREATED = "created_at";

    // Fields table
    private static final String TABLE_FIELDS = "fields";
    private static final String COL_FIELD_ID = "id";
    private static final String COL_FIELD_WIZARD_ID = "wizard_id";
    private static final String COL_FIELD_QUESTION = "question";
    private static final String COL_FIELD_TYPE = "type";
    private static final String COL_FIELD_REQUIRED = "required";
    private static final String COL_FIELD_ORDER = "field_order";
    private static final String COL_FIELD_MEDIA_PATH = "media_path";
    private static final String COL_FIELD_OPTIONS = "options";

    // In-progress answers table
    private static final String TABLE_IN_PROGRESS = "in_progress_sessions";
    private static final String COL_SESSION_ID = "id";
    private static final String COL_SESSION_WIZARD_ID = "wizard_id";
    private static final String COL_SESSION_FIELD_ID = "field_id";
    private static final String COL_SESSION_ANSWER = "answer";
    private static final String COL_SESSION_IMAGE_PATH = "image_path";
    private static final String COL_SESSION_CURRENT_INDEX = "current_index";
    private static final String COL_SESSION_UPDATED = "updated_at";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // created_at defaults to strftime('%s','now'), which is whole seconds since the Unix
        // epoch, so inserts need not supply it.
        String createWizards = "CREATE TABLE " + TABLE_WIZARDS + " (" +
                COL_WIZARD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_WIZARD_NAME + " TEXT NOT NULL, " +
                COL_WIZARD_CREATED + " INTEGER DEFAULT (strftime('%s', 'now')))";
        db.execSQL(createWizards);

        // field_order is NOT NULL with no default, so every insert must carry an order. options is
        // nullable.
        String createFields = "CREATE TABLE " + TABLE_FIELDS + " (" +
                COL_FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_FIELD_WIZARD_ID + " INTEGER NOT NULL, " +
                COL_FIELD_QUESTION + " TEXT NOT NULL, " +
                COL_FIELD_TYPE + " TEXT NOT NULL, " +
                COL_FIELD_REQUIRED + " INTEGER DEFAULT 0, " +
                COL_FIELD_ORDER + " INTEGER NOT NULL, " +
                COL_FIELD_MEDIA_PATH + " TEXT, " +
                COL_FIELD_OPTIONS + " TEXT, " +
                "FOREIGN KEY(" + COL_FIELD_WIZARD_ID + ") REFERENCES " + TABLE_WIZARDS + "(" + COL_WIZARD_ID + ") ON DELETE CASCADE)";
        db.execSQL(createFields);

        // In-progress sessions table
        String createInProgress = "CREATE TABLE " + TABLE_IN_PROGRESS + " (" +
                COL_SESSION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_SESSION_WIZARD_ID + " INTEGER NOT NULL, " +
                COL_SESSION_FIELD_ID + " INTEGER NOT NULL, " +
                COL_SESSION_ANSWER + " TEXT, " +
                COL_SESSION_IMAGE_PATH + " TEXT, " +
                COL_SESSION_CURRENT_INDEX + " INTEGER DEFAULT 0, " +
                COL_SESSION_UPDATED + " INTEGER DEFAULT (strftime('%s', 'now')), " +
                "FOREIGN KEY(" + COL_SESSION_WIZARD_ID + ") REFERENCES " + TABLE_WIZARDS + "(" + COL_WIZARD_ID + ") ON DELETE CASCADE, " +
                "FOREIGN KEY(" + COL_SESSION_FIELD_ID + ") REFERENCES " + TABLE_FIELDS + "(" + COL_FIELD_ID + ") ON DELETE CASCADE, " +
                "UNIQUE(" + COL_SESSION_WIZARD_ID + ", " + COL_SESSION_FIELD_ID + "))";
        // UNIQUE(wizard_id, field_id) allows at most one saved answer per field of a wizard, and
        // saveInProgressAnswer's replace-on-conflict relies on it.
        db.execSQL(createInProgress);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps are cumulative and not exclusive: a version 1 database runs both blocks in turn, a
        // version 2 database runs only the second. Each step catches and drops any exception, so a
        // failing step does not stop the next one.
        if (oldVersion < 2) {
            try {
                db.execSQL("ALTER TABLE " + TABLE_FIELDS + " ADD COLUMN " + COL_FIELD_OPTIONS + " TEXT");
            } catch (Exception e) {
            }
        }
        if (oldVersion < 3) {
            try {
                // This repeats the onCreate definition, so upgraded and fresh installs end up with
                // the same table. Any change to one copy must be made in the other.
                String createInProgress = "CREATE TABLE " + TABLE_IN_PROGRESS + " (" +
                        COL_SESSION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        COL_SESSION_WIZARD_ID + " INTEGER NOT NULL, " +
                        COL_SESSION_FIELD_ID + " INTEGER NOT NULL, " +
                        COL_SESSION_ANSWER + " TEXT, " +
                        COL_SESSION_IMAGE_PATH + " TEXT, " +
                        COL_SESSION_CURRENT_INDEX + " INTEGER DEFAULT 0, " +
                        COL_SESSION_UPDATED + " INTEGER DEFAULT (strftime('%s', 'now')), " +
                        "FOREIGN KEY(" + COL_SESSION_WIZARD_ID + ") REFERENCES " + TABLE_WIZARDS + "(" + COL_WIZARD_ID + ") ON DELETE CASCADE, " +
                        "FOREIGN KEY(" + COL_SESSION_FIELD_ID + ") REFERENCES " + TABLE_FIELDS + "(" + COL_FIELD_ID + ") ON DELETE CASCADE, " +
                        "UNIQUE(" + COL_SESSION_WIZARD_ID + ", " + COL_SESSION_FIELD_ID + "))";
                db.execSQL(createInProgress);
            } catch (Exception e) {
            }
        }
    }

    // Wizard CRUD
    public long insertWizard(String name) {
        // Only the name is written. id and created_at come from the table, and the row id (or -1
        // when SQLite rejects the insert) is returned.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COL_WIZARD_NAME, name);
        long id = db.insert(TABLE_WIZARDS, null, cv);
        db.close();
        return id;
    }

    public List<Wizard> getAllWizards() {
        List<Wizard> wizards = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Newest first by created_at. Because the timestamp is in whole seconds, wizards created
        // in the same second have no defined order among themselves.
        Cursor c = db.query(TABLE_WIZARDS, null, null, null, null, null, COL_WIZARD_CREATED + " DESC");
        if (c.moveToFirst()) {
            do {
                Wizard w = new Wizard();
                w.setId(c.getLong(c.getColumnIndexOrThrow(COL_WIZARD_ID)));
                w.setName(c.getString(c.getColumnIndexOrThrow(COL_WIZARD_NAME)));
                w.setCreatedAt(c.getLong(c.getColumnIndexOrThrow(COL_WIZARD_CREATED)));
                wizards.add(w);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return wizards;
    }

    public Wizard getWizard(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(TABLE_WIZARDS, null, COL_WIZARD_ID + "=?", new String[]{String.valueOf(id)}, null, null, null);
        Wizard w = null;
        // Returns null when no wizard has this id.
        if (c.moveToFirst()) {
            w = new Wizard();
            w.setId(c.getLong(c.getColumnIndexOrThrow(COL_WIZARD_ID)));
            w.setName(c.getString(c.getColumnIndexOrThrow(COL_WIZARD_NAME)));
            w.setCreatedAt(c.getLong(c.getColumnIndexOrThrow(COL_WIZARD_CREATED)));
        }
        c.close();
        db.close();
        return w;
    }

    public void updateWizardName(long id, String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COL_WIZARD_NAME, name);
        db.update(TABLE_WIZARDS, cv, COL_WIZARD_ID + "=?", new String[]{String.valueOf(id)});
        db.close();
    }

    public void deleteWizard(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Children go first: saved answers, then fields, then the wizard itself. That way no
        // in_progress or fields row is left referring to a wizard that no longer exists.
        db.delete(TABLE_IN_PROGRESS, COL_SESSION_WIZARD_ID + "=?", new String[]{String.valueOf(id)});
        db.delete(TABLE_FIELDS, COL_FIELD_WIZARD_ID + "=?", new String[]{String.valueOf(id)});
        db.delete(TABLE_WIZARDS, COL_WIZARD_ID + "=?", new String[]{String.valueOf(id)});
        db.close();
    }

    // Field CRUD
    public long insertField(Field field) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COL_FIELD_WIZARD_ID, field.getWizardId());
        cv.put(COL_FIELD_QUESTION, field.getQuestion());
        cv.put(COL_FIELD_TYPE, field.getType());
        // required is stored as 1 or 0, and the readers treat only 1 as true. The order value is
        // written as given, with no check against other fields.
        cv.put(COL_FIELD_REQUIRED, field.isRequired() ? 1 : 0);
        cv.put(COL_FIELD_ORDER, field.getOrder());
        cv.put(COL_FIELD_MEDIA_PATH, field.getMediaPath());
        cv.put(COL_FIELD_OPTIONS, field.getOptions());
        long id = db.insert(TABLE_FIELDS, null, cv);
        db.close();
        return id;
    }

    public List<Field> getFieldsForWizard(long wizardId) {
        List<Field> fields = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(TABLE_FIELDS, null, COL_FIELD_WIZARD_ID + "=?",
                new String[]{String.valueOf(wizardId)}, null, null, COL_FIELD_ORDER + " ASC");
        if (c.moveToFirst()) {
            do {
                Field f = new Field();
                f.setId(c.getLong(c.getColumnIndexOrThrow(COL_FIELD_ID)));
                f.setWizardId(c.getLong(c.getColumnIndexOrThrow(COL_FIELD_WIZARD_ID)));
                f.setQuestion(c.getString(c.getColumnIndexOrThrow(COL_FIELD_QUESTION)));
                f.setType(c.getString(c.getColumnIndexOrThrow(COL_FIELD_TYPE)));
                f.setRequired(c.getInt(c.getColumnIndexOrThrow(COL_FIELD_REQUIRED)) == 1);
                f.setOrder(c.getInt(c.getColumnIndexOrThrow(COL_FIELD_ORDER)));
                f.setMediaPath(c.getString(c.getColumnIndexOrThrow(COL_FIELD_MEDIA_PATH)));
                // getColumnIndexOrThrow throws IllegalArgumentException when the options column is
                // absent. Catching it gives the field null options instead of failing the whole
                // load.
                try {
                    f.setOptions(c.getString(c.getColumnIndexOrThrow(COL_FIELD_OPTIONS)));
                } catch (Exception ex) {
                    f.setOptions(null);
                }
                fields.add(f);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return fields;
    }

    public Field getField(long fieldId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(TABLE_FIELDS, null, COL_FIELD_ID + "=?",
                new String[]{String.valueOf(fieldId)}, null, null, null);
        Field f = null;
        // Same column mapping as getFieldsForWizard, for one row. Returns null when the id does
        // not exist.
        if (c.moveToFirst()) {
            f = new Field();
            f.setId(c.getLong(c.getColumnIndexOrThrow(COL_FIELD_ID)));
            f.setWizardId(c.getLong(c.getColumnIndexOrThrow(COL_FIELD_WIZARD_ID)));
            f.setQuestion(c.getString(c.getColumnIndexOrThrow(COL_FIELD_QUESTION)));
            f.setType(c.getString(c.getColumnIndexOrThrow(COL_FIELD_TYPE)));
            f.setRequired(c.getInt(c.getColumnIndexOrThrow(COL_FIELD_REQUIRED)) == 1);
            f.setOrder(c.getInt(c.getColumnIndexOrThrow(COL_FIELD_ORDER)));
            f.setMediaPath(c.getString(c.getColumnIndexOrThrow(COL_FIELD_MEDIA_PATH)));
            try {
                f.setOptions(c.getString(c.getColumnIndexOrThrow(COL_FIELD_OPTIONS)));
            } catch (Exception ex) {
                f.setOptions(null);
            }
        }
        c.close();
        db.close();
        return f;
    }

    public void updateField(Field field) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COL_FIELD_QUESTION, field.getQuestion());
        cv.put(COL_FIELD_TYPE, field.getType());
        cv.put(COL_FIELD_REQUIRED, field.isRequired() ? 1 : 0);
        cv.put(COL_FIELD_ORDER, field.getOrder());
        cv.put(COL_FIELD_MEDIA_PATH, field.getMediaPath());
        cv.put(COL_FIELD_OPTIONS, field.getOptions());
        // wizard_id is not in the values, so an update never moves a field to another wizard.
        db.update(TABLE_FIELDS, cv, COL_FIELD_ID + "=?", new String[]{String.valueOf(field.getId())});
        db.close();
    }

    public void deleteField(long fieldId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Saved answers for the field are removed before the field itself. The remaining fields
        // keep their orders, so a gap is left until reorderFieldsAfterDelete is called.
        db.delete(TABLE_IN_PROGRESS, COL_SESSION_FIELD_ID + "=?", new String[]{String.valueOf(fieldId)});
        db.delete(TABLE_FIELDS, COL_FIELD_ID + "=?", new String[]{String.valueOf(fieldId)});
        db.close();
    }

    public void updateFieldOrder(long fieldId, int newOrder) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COL_FIELD_ORDER, newOrder);
        db.update(TABLE_FIELDS, cv, COL_FIELD_ID + "=?", new String[]{String.valueOf(fieldId)});
        db.close();
    }

    /**
     * Closes the gap left by a deleted field by lowering every later order by one. For example,
     * orders 0, 1, 2, 3 with order 1 deleted become 0, 1, 2. Each change goes through
     * updateFieldOrder, which opens and closes the database itself.
     */
    public void reorderFieldsAfterDelete(long wizardId, int deletedOrder) {
        SQLiteDatabase db = this.getWritableDatabase();
        List<Field> fields = getFieldsForWizard(wizardId);
        for (Field f : fields) {
            if (f.getOrder() > deletedOrder) {
                updateFieldOrder(f.getId(), f.getOrder() - 1);
            }
        }
        db.close();
    }

    // Swap field orders
    public void swapFieldOrders(long fieldId1, long fieldId2) {
        // Only id and order are read for each field, because only the orders are exchanged.
        SQLiteDatabase db = this.getWritableDatabase();
        Field f1 = null, f2 = null;
        
        Cursor c1 = db.query(TABLE_FIELDS, null, COL_FIELD_ID + "=?", 
                new String[]{String.valueOf(fieldId1)}, null, null, null);
        if (c1.moveToFirst()) {
            f1 = new Field();
            f1.setId(c1.getLong(c1.getColumnIndexOrThrow(COL_FIELD_ID)));
            f1.setOrder(c1.getInt(c1.getColumnIndexOrThrow(COL_FIELD_ORDER)));
        }
        c1.close();
        
        Cursor c2 = db.query(TABLE_FIELDS, null, COL_FIELD_ID + "=?", 
                new String[]{String.valueOf(fieldId2)}, null, null, null);
        if (c2.moveToFirst()) {
            f2 = new Field();
            f2.setId(c2.getLong(c2.getColumnIndexOrThrow(COL_FIELD_ID)));
            f2.setOrder(c2.getInt(c2.getColumnIndexOrThrow(COL_FIELD_ORDER)));
        }
        c2.close();
        
        // If either id is missing, nothing is changed. For example, f1 at order 2 and f2 at order
        // 5 end with f1 at 5 and f2 at 2.
        if (f1 != null && f2 != null) {
            // The first order is kept before f1 is overwritten, because after the first update
            // f1's row no longer holds its old value.
            int tempOrder = f1.getOrder();
            
            ContentValues cv1 = new ContentValues();
            cv1.put(COL_FIELD_ORDER, f2.getOrder());
            db.update(TABLE_FIELDS, cv1, COL_FIELD_ID + "=?", new String[]{String.valueOf(fieldId1)});
            
            ContentValues cv2 = new ContentValues();
            cv2.put(COL_FIELD_ORDER, tempOrder);
            db.update(TABLE_FIELDS, cv2, COL_FIELD_ID + "=?", new String[]{String.valueOf(fieldId2)});
        }
        
        db.close();
    }

    // In-progress sessions
    public void saveInProgressAnswer(long wizardId, long fieldId, String answer, String imagePath, int currentIndex) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COL_SESSION_WIZARD_ID, wizardId);
        cv.put(COL_SESSION_FIELD_ID, fieldId);
        // Null answers and image paths are stored as empty strings, so the loader returns ""
        // rather than null for them.
        cv.put(COL_SESSION_ANSWER, answer != null ? answer : "");
        cv.put(COL_SESSION_IMAGE_PATH, imagePath != null ? imagePath : "");
        cv.put(COL_SESSION_CURRENT_INDEX, currentIndex);
        // Seconds, not milliseconds, to match the unit of the strftime default on the same column.
        cv.put(COL_SESSION_UPDATED, System.currentTimeMillis() / 1000);
        // On a second save for the same wizard and field, CONFLICT_REPLACE deletes the old row and
        // inserts this one, so the row gets a new id. currentIndex is stored per row.
        db.insertWithOnConflict(TABLE_IN_PROGRESS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public List<FieldAnswer> loadInProgressAnswers(long wizardId) {
        List<FieldAnswer> answers = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(TABLE_IN_PROGRESS, null, COL_SESSION_WIZARD_ID + "=?",
                new String[]{String.valueOf(wizardId)}, null, null, COL_SESSION_FIELD_ID + " ASC");
        if (c.moveToFirst()) {
            do {
                FieldAnswer fa = new FieldAnswer();
                fa.setFieldId(c.getLong(c.getColumnIndexOrThrow(COL_SESSION_FIELD_ID)));
                fa.setAnswer(c.getString(c.getColumnIndexOrThrow(COL_SESSION_ANSWER)));
                fa.setImagePath(c.getString(c.getColumnIndexOrThrow(COL_SESSION_IMAGE_PATH)));
                answers.add(fa);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return answers;
    }

    public int getInProgressCurrentIndex(long wizardId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(TABLE_IN_PROGRESS, new String[]{COL_SESSION_CURRENT_INDEX},
                COL_SESSION_WIZARD_ID + "=?",
                new String[]{String.valueOf(wizardId)}, null, null, COL_SESSION_CURRENT_INDEX + " DESC", "1");
        int index = 0;
        if (c.moveToFirst()) {
            index = c.getInt(c.getColumnIndexOrThrow(COL_SESSION_CURRENT_INDEX));
        }
        c.close();
        db.close();
        return index;
    }

    public boolean hasInProgressSession(long wizardId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // LIMIT 1 stops at the first matching row, because only existence is needed.
        Cursor c = db.query(TABLE_IN_PROGRESS, new String[]{COL_SESSION_ID}, COL_SESSION_WIZARD_ID + "=?",
                new String[]{String.valueOf(wizardId)}, null, null, null, "1");
        boolean has = c.getCount() > 0;
        c.close();
        db.close();
        return has;
    }

    public void deleteInProgressSession(long wizardId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_IN_PROGRESS, COL_SESSION_WIZARD_ID + "=?", new String[]{String.valueOf(wizardId)});
        db.close();
    }

    public void clearAllInProgressSessions() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where-clause deletes the saved answers of every wizard, not just one.
        db.delete(TABLE_IN_PROGRESS, null, null);
        db.close();
    }

    public void saveAllInProgressAnswers(long wizardId, List<FieldAnswer> answers, int currentIndex) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The delete and all inserts share one transaction. If an exception escapes,
        // setTransactionSuccessful is skipped, endTransaction rolls back, and the previous session
        // stays as it was. An empty list leaves the wizard with no saved session.
        try {
            db.beginTransaction();

            // First, delete any existing in-progress session for this wizard
            db.delete(TABLE_IN_PROGRESS, COL_SESSION_WIZARD_ID + "=?", new String[]{String.valueOf(wizardId)});

            // Insert all answers
            for (FieldAnswer fa : answers) {
                ContentValues cv = new ContentValues();
                cv.put(COL_SESSION_WIZARD_ID, wizardId);
                cv.put(COL_SESSION_FIELD_ID, fa.getFieldId());
                cv.put(COL_SESSION_ANSWER, fa.getAnswer() != null ? fa.getAnswer() : "");
                cv.put(COL_SESSION_IMAGE_PATH, fa.getImagePath() != null ? fa.getImagePath() : "");
                // Every row gets the same currentIndex, so getInProgressCurrentIndex returns that
                // value after this save.
                cv.put(COL_SESSION_CURRENT_INDEX, currentIndex);
                cv.put(COL_SESSION_UPDATED, System.currentTimeMillis() / 1000);
                // This is a plain insert. A second entry with an already used field id breaks the
                // UNIQUE constraint, which insert reports as -1 without throwing, so the first
                // entry for that field is kept.
                db.insert(TABLE_IN_PROGRESS, null, cv);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }
}
