/*
 * Exercises the wizard builder screen: naming and saving a wizard, holding back the add-field
 * button until the wizard is saved, and listing, reordering, deleting and opening its fields.
 * Tests seed wizards and fields straight through DatabaseHelper and start the screen with or
 * without a wizard_id extra. They click its views and then compare the database with the
 * RecyclerView rows. Rows are reachable only after the main looper is drained and the list is laid
 * out, which the row helper does before every lookup. Field order is checked as a compact string
 * of each question plus its order, so a wrong swap or a gap fails one assertion.
 */
package com.galrorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalroRexActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(app);

    private GalroRexActivity start(long wizardId) {
        Intent intent = new Intent(app, GalroRexActivity.class);
        // -1 means a new wizard: the extra is left out entirely rather than passed as -1.
        if (wizardId != -1) intent.putExtra("wizard_id", wizardId);
        return Robolectric.buildActivity(GalroRexActivity.class, intent).setup().get();
    }

    /**
     * Inserts directly, bypassing the editor screen. The returned id is what the builder later
     * passes as field_id.
     */
    private long field(long wizardId, String question, String type, boolean required, int order) {
        Field f = new Field();
        f.setWizardId(wizardId);
        f.setQuestion(question);
        f.setType(type);
        f.setRequired(required);
        f.setOrder(order);
        return db.insertField(f);
    }

    private long wizardWithFieldsABC() {
        long id = db.insertWizard("אשף");
        field(id, "A", "text", false, 0);
        field(id, "B", "text", false, 1);
        field(id, "C", "text", false, 2);
        return id;
    }

    /**
     * Draining the main looper first lets posted adapter updates land. An exact 1080 by 1920
     * measure and layout then makes the RecyclerView bind view holders, since
     * findViewHolderForAdapterPosition returns null for positions not laid out. It is called again
     * after each click, so rows reflect the latest data.
     */
    private View row(GalroRexActivity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = activity.findViewById(R.id.fieldsRecyclerView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private String questionsInOrder(long wizardId) {
        StringBuilder sb = new StringBuilder();
        // Yields, for example, "A0 B1 C2": each question followed by its stored order, in the
        // order the database returns them. This checks both the sequence and the numbers.
        for (Field f : db.getFieldsForWizard(wizardId)) sb.append(f.getQuestion()).append(f.getOrder()).append(' ');
        return sb.toString().trim();
    }

    private void setName(GalroRexActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.wizardNameEditText)).setText(name);
    }

    /** A new wizard is inserted once; saving again updates that same row. */
    @Test
    public void savesNewWizardOnce() {
        GalroRexActivity activity = start(-1);
        // The padding around the name checks that it is trimmed before saving.
        setName(activity, "  בדיקה  ");
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals("האשף נוצר בהצלחה", ShadowToast.getTextOfLatestToast());
        // A second save after the first: the screen must now hold the new id, so this updates the
        // wizard instead of inserting a second one.
        setName(activity, "בדיקה 2");
        activity.findViewById(R.id.saveButton).performClick();

        List<Wizard> wizards = db.getAllWizards();
        assertEquals(1, wizards.size());
        assertEquals("בדיקה 2", wizards.get(0).getName());
    }

    /** Opened with "wizard_id", the builder shows the name and renames that wizard. */
    @Test
    public void renamesExistingWizard() {
        long id = db.insertWizard("ישן");
        GalroRexActivity activity = start(id);
        EditText name = activity.findViewById(R.id.wizardNameEditText);
        assertEquals("ישן", name.getText().toString());

        name.setText("חדש");
        activity.findViewById(R.id.saveButton).performClick();

        assertEquals("האשף עודכן בהצלחה", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getAllWizards().size());
        assertEquals("חדש", db.getWizard(id).getName());
    }

    /** A blank name is refused with a toast and nothing is stored. */
    @Test
    public void refusesEmptyName() {
        GalroRexActivity activity = start(-1);
        setName(activity, "   ");
        activity.findViewById(R.id.saveButton).performClick();

        assertEquals("אנא הזן שם לאשף", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getAllWizards().size());
    }

    /** Adding a field waits for the first save, then opens the editor with the id and the field count as order. */
    @Test
    public void addFieldOnlyAfterSave() {
        // The controller is kept so the screen can later be paused and resumed.
        ActivityController<GalroRexActivity> controller = Robolectric.buildActivity(GalroRexActivity.class,
                new Intent(app, GalroRexActivity.class)).setup();
        GalroRexActivity activity = controller.get();
        activity.findViewById(R.id.addFieldFab).performClick();
        assertEquals("אנא שמור את האשף תחילה", ShadowToast.getTextOfLatestToast());
        // Before any save there is no wizard id, so nothing may start.
        assertNull(shadowOf(activity).getNextStartedActivity());

        setName(activity, "אשף");
        activity.findViewById(R.id.saveButton).performClick();
        long id = db.getAllWizards().get(0).getId();
        field(id, "א", "text", false, 0);
        field(id, "ב", "text", false, 1);
        // The two fields were inserted behind the screen's back. The pause and resume cycle gives
        // it the chance to reload them, and the expected field_order of 2 is that count.
        controller.pause().resume();
        activity.findViewById(R.id.addFieldFab).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FieldEditorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getLongExtra("wizard_id", -1));
        assertEquals(2, started.getIntExtra("field_order", -1));
    }

    /** Each row shows its question, type label and required/optional; the empty view hides. */
    @Test
    public void listsFieldsWithTypeAndRequired() {
        long id = db.insertWizard("אשף");
        field(id, "שם?", "text", true, 0);
        field(id, "מגיע?", "yes_no", false, 1);
        GalroRexActivity activity = start(id);

        View first = row(activity, 0);
        View second = row(activity, 1);
        assertEquals("שם?", ((TextView) first.findViewById(R.id.questionText)).getText().toString());
        assertEquals(app.getString(R.string.text_field), ((TextView) first.findViewById(R.id.typeText)).getText().toString());
        assertEquals(app.getString(R.string.required), ((TextView) first.findViewById(R.id.requiredText)).getText().toString());
        assertEquals(app.getString(R.string.yes_no_field), ((TextView) second.findViewById(R.id.typeText)).getText().toString());
        assertEquals(app.getString(R.string.optional), ((TextView) second.findViewById(R.id.requiredText)).getText().toString());
        // With fields present, the empty view is GONE and the list VISIBLE; the next test checks
        // the reverse.
        assertEquals(View.GONE, activity.findViewById(R.id.emptyFieldsView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fieldsRecyclerView).getVisibility());
    }

    /** A saved wizard without fields shows the empty view instead of the list. */
    @Test
    public void showsEmptyViewWithoutFields() {
        GalroRexActivity activity = start(db.insertWizard("ריק"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyFieldsView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fieldsRecyclerView).getVisibility());
    }

    /** Move down and move up swap the stored orders, and the rows follow. */
    @Test
    public void movesFieldsUpAndDown() {
        long id = wizardWithFieldsABC();
        GalroRexActivity activity = start(id);

        // Move down on A (order 0) swaps it with B, so A0 B1 C2 becomes B0 A1 C2.
        row(activity, 0).findViewById(R.id.btnMoveDown).performClick();
        assertEquals("B0 A1 C2", questionsInOrder(id));

        // Row 2 is now C; moving it up swaps it with A, giving B0 C1 A2. Row 1 must then be
        // redrawn to show C.
        row(activity, 2).findViewById(R.id.btnMoveUp).performClick();
        assertEquals("B0 C1 A2", questionsInOrder(id));
        assertEquals("C", ((TextView) row(activity, 1).findViewById(R.id.questionText)).getText().toString());
    }

    /** Delete asks first; confirming removes the field and closes up the orders. */
    @Test
    public void deletesFieldAfterConfirmAndClosesOrders() {
        long id = wizardWithFieldsABC();
        GalroRexActivity activity = start(id);

        // Deleting B, the middle field, would leave a gap at order 1 if orders were not closed up.
        row(activity, 1).findViewById(R.id.btnDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Opening the dialog alone must not change anything; the orders are still as seeded.
        assertEquals("A0 B1 C2", questionsInOrder(id));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets any work the confirm click posted, including the list refresh, run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // B is gone and C moves from order 2 to 1, so orders stay contiguous from 0.
        assertEquals("A0 C1", questionsInOrder(id));
        assertEquals("השדה נמחק בהצלחה", ShadowToast.getTextOfLatestToast());
        RecyclerView rv = activity.findViewById(R.id.fieldsRecyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    /** The row and its edit button both open the editor for that field. */
    @Test
    public void rowAndEditButtonOpenFieldEditor() {
        long id = db.insertWizard("אשף");
        field(id, "A", "text", false, 0);
        long second = field(id, "B", "text", false, 1);
        GalroRexActivity activity = start(id);

        // Both clicks happen before any check. Each queues its own started intent, and the loop
        // below pops them in click order.
        row(activity, 1).performClick();
        row(activity, 1).findViewById(R.id.btnEdit).performClick();
        for (int i = 0; i < 2; i++) {
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(FieldEditorActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(second, started.getLongExtra("field_id", -1));
            assertEquals(id, started.getLongExtra("wizard_id", -1));
        }
    }
}
