/*
 * Runs WizardRunnerActivity over wizards built in the database and checks its
 * one-question-per-screen flow. It covers the progress text, per-type inputs, required-field
 * checks, saving and resuming an in-progress run, and the completion and share dialogs. Outside
 * apps are faked through the package manager: a resolve info makes an intent resolvable, results
 * are delivered with receiveResult, and permissions are granted through the application's shadow.
 * The helpers at the end find question widgets by class or label inside the field container, and
 * every click is followed by idling the main looper so posted work finishes before any assertion.
 */
package com.galrorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WizardRunnerActivityTest {
    /**
     * The action of the intent that the scan button starts for a result.
     */
    private static final String SCAN = "com.google.zxing.client.android.SCAN";
    /**
     * The uri returned as the gallery pick; the share intents are expected to carry it back
     * unchanged.
     */
    private static final Uri GALLERY_PHOTO = Uri.parse("content://media/external/images/media/7");

    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(app);

    /**
     * Runs before every test, ahead of any activity being started.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        FileProviderRoots.forget();
    }

    /** One question per screen with progress; a typed answer and yes/no are kept across next and previous. */
    @Test
    public void answersOneQuestionPerScreen() {
        long w = wizard("טיול", "text", "שם", true, "yes_no", "מגיע?", true);
        WizardRunnerActivity a = start(w).get();
        assertEquals("שאלה 1 מתוך 2", text(a, R.id.progressTextView));
        assertEquals("שם", text(a, R.id.questionTextView));

        // The typed answer is saved by moving on, while the yes button saves its answer at once,
        // so both are stored before any further click.
        input(a).setText("דני");
        click(a, R.id.nextButton);
        assertEquals("שאלה 2 מתוך 2", text(a, R.id.progressTextView));
        assertEquals("מגיע?", text(a, R.id.questionTextView));
        button(a, "כן").performClick();
        assertEquals(List.of("דני", "כן"), saved(w));

        // Going back refills the text box from the kept answer.
        click(a, R.id.previousButton);
        assertEquals("שאלה 1 מתוך 2", text(a, R.id.progressTextView));
        assertEquals("דני", input(a).getText().toString());
    }

    /** The scan button starts the scanner for a result and its SCAN_RESULT becomes the answer. */
    @Test
    public void scannerResultIsStored() {
        long w = wizard("מלאי", "qr_barcode", "ברקוד", true);
        WizardRunnerActivity a = start(w).get();
        button(a, "📷 סרוק QR/ברקוד").performClick();

        // The scanner is started for a result, and the answer arrives as the SCAN_RESULT extra of
        // the returned intent.
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SCAN, scan.intent.getAction());
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "7290000123"));
        assertEquals(List.of("7290000123"), saved(w));
        // The scanned code also appears among the question's views.
        assertTrue(shown(a.findViewById(R.id.fieldContainer)).contains("7290000123"));
    }

    /** With no scanner app and no store, the manual-entry dialog's save stores the code. */
    @Test
    public void noScannerOrStoreFallsBackToManualEntry() {
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. No scanner and no store are registered, so both launches fail
        // and the manual-entry dialog opens.
        shadowOf(app).checkActivities(true);
        long w = wizard("מלאי", "qr_barcode", "ברקוד", true);
        WizardRunnerActivity a = start(w).get();
        button(a, "📷 סרוק QR/ברקוד").performClick();

        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The code goes into the dialog's first EditText, and its positive button saves it.
        find(d.getWindow().getDecorView(), EditText.class).setText("ABC-1");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("ABC-1"), saved(w));
        assertTrue(shown(a.findViewById(R.id.fieldContainer)).contains("ABC-1"));
    }

    /** Image button, then take photo starts the camera with a FileProvider output; the photo becomes the answer. */
    @Test
    public void takePhotoStartsCameraAndStoresPhoto() {
        // CAMERA is granted and a camera handler is registered, so choosing take photo goes
        // straight to the capture intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        registerHandler(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        long w = wizard("בדיקה", "image", "צילום", true);
        WizardRunnerActivity a = start(w).get();
        // Item 0 of the image source list is take photo; item 1 is the gallery.
        chooseImageSource(a, 0);

        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes to this content uri under the app's FileProvider authority.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        assertEquals("content", out.getScheme());
        assertEquals("com.galrorex.app.fileprovider", out.getAuthority());

        // The result has no data intent because the photo sits where EXTRA_OUTPUT pointed, so the
        // stored path ends with that uri's last segment.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        String path = db.loadInProgressAnswers(w).get(0).getImagePath();
        assertTrue(path, path.endsWith("/" + out.getLastPathSegment()));
    }

    /** Take photo without CAMERA asks for it, and a grant delivered afterwards opens the camera. */
    @Test
    public void grantedCameraPermissionCarriesOn() {
        registerHandler(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        long w = wizard("בדיקה", "image", "צילום", true);
        WizardRunnerActivity a = start(w).get();
        chooseImageSource(a, 0);

        // Without CAMERA, choosing take photo only requests the permission.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Robolectric records the permission request as an activity started for a result with
        // ACTION_REQUEST_PERMISSIONS. The null after it shows the camera was not started yet.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered by calling the callback directly with the recorded request code.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
                shadowOf(a).getNextStartedActivityForResult().intent.getAction());
    }

    /** Each required type (text, yes_no, checkbox, qr, date, image) is refused with its toast until answered. */
    @Test
    public void requiredFieldsAreEnforcedPerType() {
        // Six required fields, one per type, in order 0 to 5. Each nextIsRefused checks that Next
        // stays on the current question.
        long w = wizard("חובה", "text", "שם", true, "yes_no", "מגיע?", true,
                "checkbox", "משימה", true, "qr_barcode", "ברקוד", true,
                "date", "תאריך", true, "image", "תמונה", true);
        WizardRunnerActivity a = start(w).get();

        nextIsRefused(a, "אנא מלא את השדה: טקסט", 1);
        input(a).setText("דני");
        click(a, R.id.nextButton);

        nextIsRefused(a, "אנא בחר כן או לא", 2);
        button(a, "כן").performClick();
        click(a, R.id.nextButton);

        nextIsRefused(a, "אנא סמן בוצע או לא בוצע", 3);
        button(a, "בוצע").performClick();
        click(a, R.id.nextButton);

        nextIsRefused(a, "אנא סרוק QR/ברקוד", 4);
        button(a, "📷 סרוק QR/ברקוד").performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "QR1"));
        click(a, R.id.nextButton);

        nextIsRefused(a, "אנא בחר תאריך", 5);
        button(a, "📅 לחץ לבחירת תאריך").performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 2024, 0, 5 is 5 January and is shown as 05/01/2024. The button
        // lookup below throws if that label is missing.
        picker.updateDate(2024, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        button(a, "📅 05/01/2024");
        click(a, R.id.nextButton);

        assertEquals("שאלה 6 מתוך 6", text(a, R.id.progressTextView));
        // The image field is last, so Finish is what gets refused here, not Next, and the run
        // stays saved.
        click(a, R.id.finishButton);
        assertEquals("אנא בחר תמונה", ShadowToast.getTextOfLatestToast());
        assertEquals("שאלה 6 מתוך 6", text(a, R.id.progressTextView));
        assertTrue(db.hasInProgressSession(w));
        // Answers come in field order, and the unanswered image keeps an empty answer text.
        assertEquals(List.of("דני", "כן", "בוצע", "QR1", "05/01/2024", ""), saved(w));
    }

    /** Finish rechecks every required field, returning to an unanswered one it was not shown on. */
    @Test
    public void finishReturnsToEarlierUnansweredRequiredField() {
        long w = wizard("סקר", "text", "שם", true, "text", "הערה", false);
        // Only the optional second field has a saved row, and the resumed screen opens at question
        // 2, so the required first field was never shown.
        long note = db.getFieldsForWizard(w).get(1).getId();
        db.saveInProgressAnswer(w, note, "", "", 1);
        WizardRunnerActivity a = start(w).get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("שאלה 2 מתוך 2", text(a, R.id.progressTextView));

        click(a, R.id.finishButton);
        // Finish names the first unanswered required field and moves back to it, keeping the run
        // saved.
        assertEquals("שדה חובה לא מולא: שם", ShadowToast.getTextOfLatestToast());
        assertEquals("שאלה 1 מתוך 2", text(a, R.id.progressTextView));
        assertTrue(db.hasInProgressSession(w));
    }

    /** Answers are saved as you go, and reopening with resume restores the answers and the question. */
    @Test
    public void progressIsSavedAndResumeRestoresIt() {
        long w = wizard("סקר", "text", "שם", true, "text", "עיר", false);
        ActivityController<WizardRunnerActivity> first = start(w);
        input(first.get()).setText("דני");
        click(first.get(), R.id.nextButton);
        assertTrue(db.hasInProgressSession(w));
        assertEquals("דני", db.loadInProgressAnswers(w).get(0).getAnswer());
        // This answer is typed but not confirmed with Next. The teardown below must store it for
        // the resumed screen to show it.
        input(first.get()).setText("חיפה");
        first.pause().stop().destroy();

        WizardRunnerActivity a = start(w).get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("שאלה 2 מתוך 2", text(a, R.id.progressTextView));
        assertEquals("חיפה", input(a).getText().toString());
        click(a, R.id.previousButton);
        assertEquals("דני", input(a).getText().toString());
    }

    /** Start over drops the saved run and begins blank at question 1. */
    @Test
    public void startOverClearsTheSavedRun() {
        long w = wizard("סקר", "text", "שם", true, "text", "עיר", false);
        db.saveInProgressAnswer(w, db.getFieldsForWizard(w).get(0).getId(), "דני", "", 1);
        WizardRunnerActivity a = start(w).get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertFalse(db.hasInProgressSession(w));
        assertEquals("שאלה 1 מתוך 2", text(a, R.id.progressTextView));
        assertEquals("", input(a).getText().toString());
    }

    /** Finish clears the run, shows the completion dialog, and shares text and first image to WhatsApp. */
    @Test
    public void finishThenShareByWhatsApp() {
        ActivityController<WizardRunnerActivity> c = completedRun();
        // Option 0 of the share list targets WhatsApp.
        Intent whatsapp = shareOption(c.get(), 0);

        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        String message = whatsapp.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message, message.contains("סקר") && message.contains("שם") && message.contains("דני"));
        // The first image answer is attached as EXTRA_STREAM.
        assertEquals(GALLERY_PHOTO, whatsapp.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    /** The email share sends the answers with the images attached. */
    @Test
    public void finishThenShareByEmail() {
        ActivityController<WizardRunnerActivity> c = completedRun();
        // Option 1 is email, sent as ACTION_SEND_MULTIPLE so that every image answer can be
        // attached.
        Intent email = shareOption(c.get(), 1);

        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        // Each answer is written as the question, a colon and the answer.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("שם: דני"));
        assertEquals(new ArrayList<>(List.of(GALLERY_PHOTO)),
                email.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    /** A camera photo goes into the email as its FileProvider content uri. */
    @Test
    public void emailAttachesCameraPhotoAsContentUri() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        registerHandler(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        // With one field, the first question is also the last, so Finish is available without
        // pressing Next.
        WizardRunnerActivity a = start(wizard("בדיקה", "image", "צילום", true)).get();
        chooseImageSource(a, 0);
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        click(a, R.id.finishButton);

        Intent email = shareOption(a, 1);
        // The attachment is the same uri the camera was told to write to.
        assertEquals(new ArrayList<>(List.of(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class))),
                email.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    /** A resumed run stores a missing image as "", which is shared as no image at all. */
    @Test
    public void resumedRunSharesNoEmptyImage() {
        long w = wizard("סקר", "text", "שם", true, "image", "תמונה", false);
        List<Field> fields = db.getFieldsForWizard(w);
        // The image field's row is saved with nulls only, and the message shared from the resumed
        // run must then carry no image.
        db.saveInProgressAnswer(w, fields.get(0).getId(), "דני", null, 1);
        db.saveInProgressAnswer(w, fields.get(1).getId(), null, null, 1);
        WizardRunnerActivity a = start(w).get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        click(a, R.id.finishButton);

        Intent whatsapp = shareOption(a, 0);
        assertFalse(whatsapp.getStringExtra(Intent.EXTRA_TEXT).contains("[תמונה מצורפת]"));
        // Without an image the share is plain text and has no stream extra.
        assertEquals("text/plain", whatsapp.getType());
        assertFalse(whatsapp.hasExtra(Intent.EXTRA_STREAM));
    }

    /** Closing after finish ends the screen and leaving it saves no run again. */
    @Test
    public void closingAfterFinishLeavesNothingInProgress() {
        ActivityController<WizardRunnerActivity> c = completedRun();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(c.get().isFinishing());

        // Destroying the screen after finish must not save the run again.
        c.pause().stop().destroy();
        assertFalse(db.hasInProgressSession(db.getAllWizards().get(0).getId()));
    }

    /** Answers "דני" and a gallery photo, then finishes; checks the run is cleared and the completion dialog shows. */
    private ActivityController<WizardRunnerActivity> completedRun() {
        // READ_MEDIA_IMAGES is granted and a pick handler is registered, so choosing the gallery
        // starts ACTION_PICK directly.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        registerHandler(new Intent(Intent.ACTION_PICK).setType("image/*"));
        long w = wizard("סקר", "text", "שם", true, "image", "תמונה", false);
        ActivityController<WizardRunnerActivity> c = start(w);
        WizardRunnerActivity a = c.get();
        input(a).setText("דני");
        click(a, R.id.nextButton);
        chooseImageSource(a, 1);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(GALLERY_PHOTO));
        assertTrue(db.hasInProgressSession(w));

        // Finish clears the saved run and opens the completion dialog, which stays the latest
        // dialog for the caller.
        click(a, R.id.finishButton);
        assertFalse(db.hasInProgressSession(w));
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown(done.getWindow().getDecorView()).contains("האשף הושלם!"));
        return c;
    }

    /**
     * The completion dialog's positive button opens the share list. The chosen item starts a
     * chooser, and this returns the chooser's EXTRA_INTENT.
     */
    private Intent shareOption(WizardRunnerActivity a, int option) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        clickItem((AlertDialog) ShadowDialog.getLatestDialog(), option);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    /**
     * Clicks Next and expects the given toast with the progress unchanged. The fixed total of 6
     * fits only the six-field wizard.
     */
    private void nextIsRefused(WizardRunnerActivity a, String toast, int question) {
        click(a, R.id.nextButton);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals("שאלה " + question + " מתוך 6", text(a, R.id.progressTextView));
    }

    private void chooseImageSource(WizardRunnerActivity a, int item) {
        button(a, "📷 לחץ לבחירת תמונה").performClick();
        clickItem((AlertDialog) ShadowDialog.getLatestDialog(), item);
    }

    /** Makes a wizard from triples of type, question, required. */
    private long wizard(String name, Object... fields) {
        long id = db.insertWizard(name);
        for (int i = 0; i < fields.length; i += 3) {
            Field f = new Field();
            f.setWizardId(id);
            f.setType((String) fields[i]);
            f.setQuestion((String) fields[i + 1]);
            f.setRequired((Boolean) fields[i + 2]);
            f.setOrder(i / 3);
            db.insertField(f);
        }
        return id;
    }

    private ActivityController<WizardRunnerActivity> start(long wizardId) {
        // The activity reads its wizard from the wizard_id extra. The controller is returned so
        // tests can pause, stop and destroy the activity.
        Intent intent = new Intent(app, WizardRunnerActivity.class).putExtra("wizard_id", wizardId);
        return Robolectric.buildActivity(WizardRunnerActivity.class, intent).setup();
    }

    private List<String> saved(long wizardId) {
        List<String> out = new ArrayList<>();
        // Collects the answer text of each saved row, in the order loadInProgressAnswers returns
        // them.
        for (FieldAnswer answer : db.loadInProgressAnswers(wizardId)) out.add(answer.getAnswer());
        return out;
    }

    private void registerHandler(Intent intent) {
        // Any activity info will do; registering it makes the package manager resolve the intent.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.handler";
        info.activityInfo.name = "com.example.handler.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs the work the click posted to the main looper before the caller asserts.
        idle();
    }

    private static void clickItem(AlertDialog dialog, int position) {
        ListView list = dialog.getListView();
        // The position is passed as both the position and the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static TextInputEditText input(Activity a) {
        // Returns the first TextInputEditText found among the current question's views.
        return find(a.findViewById(R.id.fieldContainer), TextInputEditText.class);
    }

    /** The button in the current question whose text is exactly this. */
    private static Button button(Activity a, String label) {
        List<Button> buttons = new ArrayList<>();
        collect(a.findViewById(R.id.fieldContainer), Button.class, buttons);
        // Only an exact text match counts, and the failure message lists every text shown.
        for (Button b : buttons) if (b.getText().toString().equals(label)) return b;
        throw new AssertionError("no button " + label + " in " + shown(a.findViewById(R.id.fieldContainer)));
    }

    private static String shown(View root) {
        List<TextView> views = new ArrayList<>();
        collect(root, TextView.class, views);
        StringBuilder all = new StringBuilder();
        // Buttons and edit texts are TextViews too, so their texts are included.
        for (TextView v : views) all.append(v.getText()).append('\n');
        return all.toString();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        if (found.isEmpty()) throw new AssertionError("no " + type.getSimpleName());
        // Returns the first match in depth-first order.
        return found.get(0);
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        // Pre-order: each view is added before its children, so parents come first.
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), type, out);
        }
    }
}
