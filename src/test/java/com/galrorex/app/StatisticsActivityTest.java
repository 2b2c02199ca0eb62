/*
 * Seeds wizards and fields straight through DatabaseHelper, then opens StatisticsActivity and
 * compares the exact strings in its text views. The empty-database case expects to see no rows
 * from the other test.
 */
package com.galrorex.app;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(app);

    /**
     * Creation times are overwritten with fixed values so the newest-first list does not depend on
     * how fast the inserts run. Field i gets question "Q"+i and order i.
     */
    private long wizard(String name, long createdAt, String... types) {
        long id = db.insertWizard(name);
        db.getWritableDatabase().execSQL("UPDATE wizards SET created_at = ? WHERE id = ?",
                new Object[]{createdAt, id});
        for (int i = 0; i < types.length; i++) {
            Field f = new Field();
            f.setWizardId(id);
            f.setQuestion("Q" + i);
            f.setType(types[i]);
            f.setOrder(i);
            db.insertField(f);
        }
        return id;
    }

    /**
     * setup() runs create, start and resume, so the statistics are already on screen when this
     * returns.
     */
    private StatisticsActivity open() {
        return Robolectric.buildActivity(StatisticsActivity.class,
                new Intent(app, StatisticsActivity.class)).setup().get();
    }

    private static String text(StatisticsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Totals, average to one decimal, per-type counts with yes/no and checkbox on one line, the five newest wizards. */
    @Test
    public void showsTotalsTypesAndFiveNewest() {
        // There are 3+3+1+3+0+0 = 10 fields over 6 wizards, so 10/6 ≈ 1.67 is shown as 1.7. The
        // type list counts yes_no (1) and checkbox (2) on one line, giving 3.
        wizard("W1", 1000, "text", "text", "yes_no");
        wizard("W2", 2000, "checkbox", "checkbox", "number");
        wizard("W3", 3000, "date");
        wizard("W4", 4000, "image", "email", "phone");
        wizard("W5", 5000);
        wizard("W6", 6000);

        StatisticsActivity activity = open();

        assertEquals("סה\"כ אשפים: 6", text(activity, R.id.totalWizardsView));
        assertEquals("סה\"כ שדות: 10", text(activity, R.id.totalFieldsView));
        assertEquals("ממוצע שדות לאשף: 1.7", text(activity, R.id.avgFieldsView));
        assertEquals("פירוט סוגי שדות:\n"
                + "• טקסט: 2\n• מספר: 1\n• תאריך: 1\n• תמונה: 1\n• אימייל: 1\n• טלפון: 1\n• כן/לא: 3\n",
                text(activity, R.id.fieldTypesView));
        // The list is newest first by created_at, from W6 at 6000 down to W2 at 2000. W1 at 1000
        // is sixth and is left out.
        assertEquals("אשפים אחרונים:\n• W6\n• W5\n• W4\n• W3\n• W2\n",
                text(activity, R.id.recentWizardsView));
    }

    /** With no wizards the average is 0 (no division by zero) and only the headings show. */
    @Test
    public void emptyDatabaseShowsZeros() {
        StatisticsActivity activity = open();

        assertEquals("סה\"כ אשפים: 0", text(activity, R.id.totalWizardsView));
        // Zero wizards still yield 0.0, with the same single decimal as the non-empty case.
        assertEquals("ממוצע שדות לאשף: 0.0", text(activity, R.id.avgFieldsView));
        assertEquals("פירוט סוגי שדות:\n", text(activity, R.id.fieldTypesView));
        assertEquals("אשפים אחרונים:\n", text(activity, R.id.recentWizardsView));
    }
}
