/*
 * Drives the field editor screen under Robolectric to check how it creates, validates and edits a
 * wizard's fields and how it attaches an image. Each test inserts a wizard through DatabaseHelper
 * and starts the screen with the extras the builder screens pass. It then fills the form through
 * its views, clicks save and reads the stored field back from the database. The media tests first
 * register a fake handler for the camera or pick action and open the attach dialog. They answer
 * the permission request the way the system would, then feed a result back into the screen before
 * saving. FileProvider's static root cache is cleared before every test.
 */
package com.galrorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FieldEditorActivityTest {
    /**
     * JUnit builds a new instance for each test method, so these are fresh per test. The tests
     * read back through this helper what the screen stored, so it must reach the same database the
     * screen writes to.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(app);

    /**
     * setup() runs the screen through create, start, resume and visible. The returned activity is
     * showing, and its views can be clicked at once.
     */
    private FieldEditorActivity start(Intent intent) {
        return Robolectric.buildActivity(FieldEditorActivity.class, intent).setup().get();
    }

    /** As GalroRexActivity adds a field: wizard id and the next order. */
    private FieldEditorActivity startNew(long wizardId, int order) {
        return start(new Intent(app, FieldEditorActivity.class)
                .putExtra("wizard_id", wizardId).putExtra("field_order", order));
    }

    /**
     * typeIndex is a spinner position, not a type name. The tests show that position 6 saves as
     * yes_no, 7 as qr_barcode and 3 as image.
     */
    private void fill(FieldEditorActivity activity, String question, int typeIndex, boolean required) {
        ((EditText) activity.findViewById(R.id.questionEditText)).setText(question);
        ((Spinner) activity.findViewById(R.id.typeSpinner)).setSelection(typeIndex);
        ((CheckBox) activity.findViewById(R.id.requiredCheckBox)).setChecked(required);
    }

    /**
     * which is the list position in the attach dialog: 0 leads to the camera and 1 to the gallery.
     * getView builds a row so performItemClick gets a real view, and the click reaches the
     * dialog's item listener.
     */
    private void chooseMediaOption(FieldEditorActivity activity, int which) {
        activity.findViewById(R.id.attachMediaButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView lv = dialog.getListView();
        lv.performItemClick(lv.getAdapter().getView(which, null, lv), which, which);
    }

    /**
     * Registers a fake activity that accepts the action with the default category and, when given,
     * the MIME type. This lets an intent for that action resolve in Robolectric's package manager.
     * A malformed type becomes an AssertionError, so the test fails instead of having to declare
     * the checked exception.
     */
    private void handle(String action, String mimeType) {
        ComponentName handler = new ComponentName("com.example.media", "com.example.media.Handler");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (mimeType != null) {
            try {
                filter.addDataType(mimeType);
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    /** Checks the permission the screen asked for and answers it as the system does. */
    private void answerPermissionRequest(FieldEditorActivity activity, String permission, int result) {
        // Robolectric records the request instead of showing a system prompt, so it must be read
        // back and answered by hand.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        // Clears whatever was started so far. After the answer, getNextStartedActivity then
        // returns only what the grant or denial launched.
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    /**
     * FileProvider keeps its roots in a static cache, while Robolectric gives each test new app
     * folders. A root left from an earlier test would point at the wrong directory.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        FileProviderRoots.forget();
    }

    /** Question, spinner type and required are stored with the order passed in. */
    @Test
    public void createsField() {
        long wizardId = db.insertWizard("אשף");
        FieldEditorActivity activity = startNew(wizardId, 3);
        // The padded question checks trimming: it must be stored without the surrounding spaces.
        fill(activity, " מגיע? ", 6, true);
        activity.findViewById(R.id.saveFieldButton).performClick();

        List<Field> fields = db.getFieldsForWizard(wizardId);
        assertEquals(1, fields.size());
        Field f = fields.get(0);
        assertEquals("מגיע?", f.getQuestion());
        assertEquals("yes_no", f.getType());
        assertTrue(f.isRequired());
        assertEquals(3, f.getOrder());
        assertEquals(app.getString(R.string.field_created), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** A blank question is refused; nothing is stored and the screen stays open. */
    @Test
    public void refusesEmptyQuestion() {
        long wizardId = db.insertWizard("אשף");
        FieldEditorActivity activity = startNew(wizardId, 0);
        // Spaces only, so the emptiness check must run on the trimmed text.
        fill(activity, "   ", 0, false);
        activity.findViewById(R.id.saveFieldButton).performClick();

        assertEquals(app.getString(R.string.enter_question), ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getFieldsForWizard(wizardId).size());
        assertFalse(activity.isFinishing());
    }

    /** Editing (opened as FieldAdapter does) shows the field and keeps its order and image. */
    @Test
    public void editKeepsOrderAndMedia() {
        long wizardId = db.insertWizard("אשף");
        Field f = new Field();
        f.setWizardId(wizardId);
        f.setQuestion("ישן");
        f.setType("qr_barcode");
        f.setRequired(true);
        f.setOrder(2);
        f.setMediaPath("/pics/a.jpg");
        long fieldId = db.insertField(f);

        // No field_order extra is passed here, so the saved order 2 must come from the stored
        // field rather than from the intent.
        FieldEditorActivity activity = start(new Intent(app, FieldEditorActivity.class)
                .putExtra("field_id", fieldId).putExtra("wizard_id", wizardId));
        EditText question = activity.findViewById(R.id.questionEditText);
        assertEquals("ישן", question.getText().toString());
        // Position 7 is where the stored qr_barcode type sits in the spinner.
        assertEquals(7, ((Spinner) activity.findViewById(R.id.typeSpinner)).getSelectedItemPosition());
        assertTrue(((CheckBox) activity.findViewById(R.id.requiredCheckBox)).isChecked());

        question.setText("חדש");
        activity.findViewById(R.id.saveFieldButton).performClick();

        Field saved = db.getField(fieldId);
        assertEquals("חדש", saved.getQuestion());
        assertEquals("qr_barcode", saved.getType());
        assertEquals(2, saved.getOrder());
        // The media path was never touched on screen, so save must carry it over from the loaded
        // field.
        assertEquals("/pics/a.jpg", saved.getMediaPath());
        // Still one row: saving an edit updates the field in place rather than inserting a new
        // one.
        assertEquals(1, db.getFieldsForWizard(wizardId).size());
        assertEquals(app.getString(R.string.field_saved), ShadowToast.getTextOfLatestToast());
    }

    /** "take photo" asks for CAMERA and, once granted, opens the camera on a FileProvider uri. */
    @Test
    public void takePhotoAsksPermissionThenOpensCamera() {
        // Without a registered handler, the capture intent would resolve to no activity in
        // Robolectric.
        handle(MediaStore.ACTION_IMAGE_CAPTURE, null);
        long wizardId = db.insertWizard("אשף");
        FieldEditorActivity activity = startNew(wizardId, 0);

        chooseMediaOption(activity, 0);
        // No permission was granted up front, so choosing the camera must go through the request
        // first.
        answerPermissionRequest(activity, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The output uri goes through the app's FileProvider. The write grant lets the camera app
        // store the picture into it.
        assertEquals("com.galrorex.app.fileprovider", output.getAuthority());
        assertTrue((capture.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);

        // Result OK with no data, as a camera that wrote to EXTRA_OUTPUT returns. Nothing is
        // written here, so the file checked below must already exist from before the capture
        // started.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        fill(activity, "תמונה", 3, false);
        activity.findViewById(R.id.saveFieldButton).performClick();
        File photo = new File(db.getFieldsForWizard(wizardId).get(0).getMediaPath());
        assertTrue(photo.isFile());
        // Ties the saved path to the uri handed to the camera: the file name equals the uri's last
        // segment.
        assertEquals(photo.getName(), output.getLastPathSegment());
    }

    /** A cancelled capture leaves the field's image as it was. */
    @Test
    public void cancelledCaptureKeepsImage() {
        handle(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // Granted in advance, so no request is made and the first started activity is the capture
        // intent itself.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        long wizardId = db.insertWizard("אשף");
        FieldEditorActivity activity = startNew(wizardId, 0);
        chooseMediaOption(activity, 0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        fill(activity, "תמונה", 3, false);
        activity.findViewById(R.id.saveFieldButton).performClick();
        // A new field had no image, so a cancelled capture must leave the path null.
        assertNull(db.getFieldsForWizard(wizardId).get(0).getMediaPath());
    }

    /** "gallery" asks for READ_MEDIA_IMAGES (a denial opens nothing); granted, it opens ACTION_PICK and the picked uri is saved. */
    @Test
    public void galleryPickIsStoredOnSave() {
        handle(Intent.ACTION_PICK, "image/*");
        long wizardId = db.insertWizard("אשף");
        FieldEditorActivity activity = startNew(wizardId, 0);

        chooseMediaOption(activity, 1);
        answerPermissionRequest(activity, Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_DENIED);
        // After a denial, nothing may be launched.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Granting at application level lets the second choice skip the request and open the
        // picker directly.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        chooseMediaOption(activity, 1);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri picked = Uri.parse("content://media/external/images/media/42");
        // The picked content uri arrives as the result data, as a gallery app returns it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(app.getString(R.string.image_selected), ShadowToast.getTextOfLatestToast());
        fill(activity, "תמונה", 3, false);
        activity.findViewById(R.id.saveFieldButton).performClick();

        Field saved = db.getFieldsForWizard(wizardId).get(0);
        // The uri string itself is stored, and the saved type is the one chosen at spinner
        // position 3.
        assertEquals(picked.toString(), saved.getMediaPath());
        assertEquals("image", saved.getType());
    }
}
