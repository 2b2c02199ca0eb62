/*
 * Runs one stored wizard as a step-by-step questionnaire. onCreate loads the wizard's fields from
 * DatabaseHelper and keeps an answers list with one FieldAnswer per field at the same index, and
 * showCurrentField with createInputView draws one field at a time. Button and dialog listeners
 * call back through the public static entry points, which forward to private handlers that
 * validate with saveCurrentAnswer, move currentFieldIndex and write progress to an in-progress
 * session in the database. Camera, gallery and scanner results arrive in onActivityResult and go
 * to the answer at currentFieldIndex. finishWizard checks every required field, deletes the
 * session and offers to share the results as text with images.
 */
package com.galrorex.app;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WizardRunnerActivity extends BaseActivity {
    /**
     * Permission request codes, matched against the incoming code in onRequestPermissionsResult to
     * decide whether to open the camera or the gallery.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1001;
    private static final int REQUEST_STORAGE_PERMISSION = 1002;
    /**
     * Activity result codes passed to startActivityForResult and matched in onActivityResult to
     * tell camera, gallery and scanner results apart.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_IMAGE_PICK = 2;
    /**
     * Sent with the scanner intent; onActivityResult reads the SCAN_RESULT extra only under this
     * code.
     */
    private static final int REQUEST_QR_SCAN = 100;

    private LinearLayout fieldContainer;
    private TextView questionTextView, progressTextView;
    private Button nextButton, previousButton, finishButton;
    
    private DatabaseHelper dbHelper;
    /**
     * Field list loaded once in onCreate, and its order is the question order. The answers list
     * must keep the same length and order, so index i of each list refers to the same question.
     */
    private List<Field> fields;
    private List<FieldAnswer> answers;
    /**
     * Zero-based index into fields and answers of the field on screen. Activity results and
     * progress writes also use it to decide which answer they update.
     */
    private int currentFieldIndex = 0;
    /**
     * Row id taken from the wizard_id extra; every database read and write for this run is keyed
     * by it.
     */
    private long wizardId;
    /**
     * Absolute path of the file created for the latest camera launch, read back when the capture
     * result arrives.
     */
    private String currentImagePath;
    /**
     * Answer waiting for a camera or storage permission result. There is a single slot, so a
     * second request made before the first result replaces it; onRequestPermissionsResult clears
     * it.
     */
    private FieldAnswer pendingPhotoAnswer;
    /**
     * Root view returned by createInputView for the current field; saveCurrentAnswer searches it
     * for the text input.
     */
    private View currentInputView;
    // Set once finishWizard has cleared the session, so leaving the screen writes no progress.
    private boolean wizardFinished = false;

    // Entry points used by the listener classes
    public static void onNextClicked(WizardRunnerActivity activity, View view) {
        // Forwards to moveToNext, which advances only when the current answer passes validation.
        activity.moveToNext();
    }

    public static void onPreviousClicked(WizardRunnerActivity activity, View view) {
        // Forwards to moveToPrevious, which stores the current answer and steps back without being
        // blocked by validation.
        activity.moveToPrevious();
    }

    public static void onFinishClicked(WizardRunnerActivity activity, View view) {
        // Forwards to finishWizard; the session is deleted only if every required field passes.
        activity.finishWizard();
    }

    public static void onShareRequested(WizardRunnerActivity activity, DialogInterface dialog, int which) {
        activity.showShareOptions();
    }

    public static void onExitConfirmed(WizardRunnerActivity activity, DialogInterface dialog, int which) {
        // Closes the activity. Once the wizard has finished, wizardFinished is already set, so
        // onPause and onDestroy write nothing.
        activity.finish();
    }

    public static void onResumeConfirmed(WizardRunnerActivity activity, DialogInterface dialog, int which) {
        // Load in-progress answers
        activity.loadInProgressAnswers();
        // Answers must be restored before drawing, because showCurrentField reads the answer at
        // the restored index.
        activity.showCurrentField();
        Toast.makeText(activity, "האשף נטען מהמקום שבו הפסקת", Toast.LENGTH_SHORT).show();
    }

    public static void onStartOverConfirmed(WizardRunnerActivity activity, DialogInterface dialog, int which) {
        // Clear in-progress answers
        activity.dbHelper.deleteInProgressSession(activity.wizardId);
        // After the stored session is deleted, initializeAnswers builds a fresh empty answer per
        // field, and the index is reset so the first question shows.
        activity.initializeAnswers();
        activity.currentFieldIndex = 0;
        activity.showCurrentField();
    }

    public static void onShareOptionSelected(WizardRunnerActivity activity, DialogInterface dialog, int which) {
        // which is the position of the tapped item in the share list. Positions 0 and 1 pick a
        // channel, and any other position, such as the third item, does nothing here. Errors from
        // building or starting the share show their message in a toast.
        try {
            if (which == 0) {
                activity.shareViaWhatsApp();
            } else if (which == 1) {
                activity.shareViaEmail();
            }
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.error_sharing, e.getMessage()), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public static void onImageClicked(WizardRunnerActivity activity, FieldAnswer answer, View view) {
        activity.showImageOptions(answer);
    }

    public static void onScanQrClicked(WizardRunnerActivity activity, FieldAnswer answer, View view) {
        try {
            // Failures to start scanning are caught here and shown in a toast; scanQRCode handles
            // its own missing-app cases first.
            activity.scanQRCode(answer);
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.error_opening_scanner), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public static void onYesSelected(WizardRunnerActivity activity, FieldAnswer answer, String text, Button firstButton, Button secondButton, View view) {
        // The handler receives the tapped button first and the other button second, so it can
        // color both of them.
        activity.handleYesAnswer(answer, text, firstButton, secondButton);
    }

    public static void onNoSelected(WizardRunnerActivity activity, FieldAnswer answer, String text, Button firstButton, Button secondButton, View view) {
        activity.handleNoAnswer(answer, text, firstButton, secondButton);
    }

    public static void onCompletedSelected(WizardRunnerActivity activity, FieldAnswer answer, String text, Button firstButton, Button secondButton, View view) {
        activity.handleCompletedAnswer(answer, text, firstButton, secondButton);
    }

    public static void onNotCompletedSelected(WizardRunnerActivity activity, FieldAnswer answer, String text, Button firstButton, Button secondButton, View view) {
        activity.handleNotCompletedAnswer(answer, text, firstButton, secondButton);
    }

    public static void onImageSourceSelected(WizardRunnerActivity activity, FieldAnswer answer, DialogInterface dialog, int which) {
        // Position 0 of the image source list is the camera; every other position opens the
        // gallery.
        if (which == 0) {
            activity.takePhoto(answer);
        } else {
            activity.pickImage(answer);
        }
    }

    public static void onManualQrConfirmed(WizardRunnerActivity activity, EditText input, FieldAnswer answer, DialogInterface dialog, int which) {
        // The input is trimmed. Blank input leaves the stored answer as it was, and nothing is
        // saved or redrawn.
        String text = input.getText().toString().trim();
        if (!text.isEmpty()) {
            answer.setAnswer(text);
            activity.saveProgressToDatabase();
            activity.showCurrentField(); // Refresh to show result
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard_runner);
        
        dbHelper = new DatabaseHelper(this);
        
        // A missing wizard_id extra yields the -1 default, which ends the screen before any view
        // or database field is read.
        wizardId = getIntent().getLongExtra("wizard_id", -1);
        if (wizardId == -1) {
            Toast.makeText(this, getString(R.string.error_wizard_not_found), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Initialize UI elements with null checks
        fieldContainer = findViewById(R.id.fieldContainer);
        questionTextView = findViewById(R.id.questionTextView);
        progressTextView = findViewById(R.id.progressTextView);
        nextButton = findViewById(R.id.nextButton);
        previousButton = findViewById(R.id.previousButton);
        finishButton = findViewById(R.id.finishButton);

        // Check if all views are found
        if (fieldContainer == null || questionTextView == null || progressTextView == null 
                || nextButton == null || previousButton == null || finishButton == null) {
            Toast.makeText(this, getString(R.string.error_ui_not_found), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Load wizard fields
        try {
            // A null list is treated as empty, and an empty list closes the screen, so the rest of
            // the activity can assume at least one field.
            fields = dbHelper.getFieldsForWizard(wizardId);
            if (fields == null) {
                fields = new ArrayList<>();
            }

            if (fields.isEmpty()) {
                Toast.makeText(this, "אין שאלות באשף זה", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // Check if there's an in-progress session
            boolean hasInProgress = dbHelper.hasInProgressSession(wizardId);
            
            // With a saved session, no answers are created here; the choice made in the resume
            // dialog creates them and draws the field.
            if (hasInProgress) {
                showResumeDialog();
            } else {
                // Starting fresh
                initializeAnswers();
                showCurrentField();
            }

            // Set click listeners
            nextButton.setOnClickListener(new WizardRunnerClickListener(this, 0));
            // Listeners are attached after the resume dialog is shown, because showing a dialog
            // does not wait for the user's choice. Each button's listener gets its own code: 0, 1
            // or 2.
            previousButton.setOnClickListener(new WizardRunnerClickListener(this, 1));
            finishButton.setOnClickListener(new WizardRunnerClickListener(this, 2));
        } catch (Exception e) {
            // Any exception while loading or drawing shows its message and closes the screen.
            Toast.makeText(this, getString(R.string.error_loading_wizard, e.getMessage()), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Builds one empty FieldAnswer per field, in field order and holding only the field id, so
     * answers.get(i) belongs to fields.get(i). Any earlier answers are discarded.
     */
    private void initializeAnswers() {
        answers = new ArrayList<>();
        for (Field field : fields) {
            FieldAnswer answer = new FieldAnswer();
            answer.setFieldId(field.getId());
            answers.add(answer);
        }
    }

    /**
     * Rebuilds the screen for currentFieldIndex from scratch. Old views are removed first, so each
     * call shows exactly one field's media and input.
     */
    private void showCurrentField() {
        fieldContainer.removeAllViews();
        
        // An index past the end leaves an empty container and keeps the previous titles and
        // buttons.
        if (currentFieldIndex >= fields.size()) {
            return;
        }

        Field field = fields.get(currentFieldIndex);
        FieldAnswer answer = answers.get(currentFieldIndex);

        // A blank question falls back to a numbered label. The index is zero-based, so index 0
        // shows number 1.
        String question = field.getQuestion();
        if (question == null || question.trim().isEmpty()) {
            question = "שאלה " + (currentFieldIndex + 1);
        }
        questionTextView.setText(question);
        // Progress counts from one: with 5 fields and index 2, it reads question 3 of 5.
        progressTextView.setText(
                "שאלה " + (currentFieldIndex + 1) + " מתוך " + fields.size());

        // Show media if exists
        if (field.getMediaPath() != null && !field.getMediaPath().isEmpty()) {
            // Media is shown at full width and 400 pixels high, cropped to fill. It is added only
            // if parsing and setting the Uri do not throw.
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 400);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            
            try {
                Uri imageUri = Uri.parse(field.getMediaPath());
                imageView.setImageURI(imageUri);
                fieldContainer.addView(imageView);
            } catch (Exception e) {
                // Image not available
            }
        }

        // Create input based on field type
        View inputView = createInputView(field, answer);
        fieldContainer.addView(inputView);
        // Kept so that saveCurrentAnswer can find the edit text without walking the whole
        // container.
        currentInputView = inputView; // Store reference for later retrieval

        // Update navigation buttons
        previousButton.setVisibility(currentFieldIndex > 0 ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(
                currentFieldIndex < fields.size() - 1 ? View.VISIBLE : View.GONE);
        finishButton.setVisibility(
                currentFieldIndex == fields.size() - 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns a vertical wrapper holding the input for the field's type. The listeners capture the
     * answer object, so taps write straight into it. A type with no matching case returns the
     * empty wrapper, and a null type makes the string switch throw NullPointerException.
     */
    private View createInputView(Field field, FieldAnswer answer) {
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        switch (field.getType()) {
            case "text":
                // The four text-like types build the same outlined box and differ only in input
                // type and line limits. A stored non-empty answer is put back as the starting
                // text. Typing does not change the answer; saveCurrentAnswer copies the text when
                // the user leaves the field.
                TextInputLayout textInputLayout = new TextInputLayout(this, null, R.style.Widget_MaterialComponents_TextInputLayout_OutlinedBox);
                TextInputEditText editText = new TextInputEditText(this);
                editText.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                editText.setSingleLine(false);
                editText.setMaxLines(5);
                editText.setMinLines(1);
                editText.setGravity(android.view.Gravity.TOP | android.view.Gravity.START);
                textInputLayout.setHint(getString(R.string.enter_answer));
                textInputLayout.setHintEnabled(true);
                textInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
                // setTextSize takes sp while setPadding takes raw pixels, so the text scales with
                // the font setting and the padding does not scale with density.
                editText.setTextSize(16);
                editText.setPadding(16, 16, 16, 16);
                if (answer.getAnswer() != null && !answer.getAnswer().isEmpty()) {
                    editText.setText(answer.getAnswer());
                }
                textInputLayout.addView(editText);
                container.addView(textInputLayout);
                editText.setTag(answer);
                textInputLayout.setTag(answer);
                break;

            case "number":
                TextInputLayout numberInputLayout = new TextInputLayout(this, null, R.style.Widget_MaterialComponents_TextInputLayout_OutlinedBox);
                TextInputEditText numberEditText = new TextInputEditText(this);
                // Digits only: TYPE_CLASS_NUMBER has no signed or decimal flag, so minus signs and
                // decimal points cannot be typed.
                numberEditText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                numberEditText.setSingleLine(true);
                numberInputLayout.setHint(getString(R.string.enter_answer));
                numberInputLayout.setHintEnabled(true);
                numberInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
                numberEditText.setTextSize(16);
                numberEditText.setPadding(16, 16, 16, 16);
                if (answer.getAnswer() != null && !answer.getAnswer().isEmpty()) {
                    numberEditText.setText(answer.getAnswer());
                }
                numberInputLayout.addView(numberEditText);
                container.addView(numberInputLayout);
                numberEditText.setTag(answer);
                numberInputLayout.setTag(answer);
                break;

            case "email":
                TextInputLayout emailInputLayout = new TextInputLayout(this, null, R.style.Widget_MaterialComponents_TextInputLayout_OutlinedBox);
                TextInputEditText emailEditText = new TextInputEditText(this);
                emailEditText.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                emailEditText.setSingleLine(true);
                emailInputLayout.setHint(getString(R.string.enter_answer));
                emailInputLayout.setHintEnabled(true);
                emailInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
                emailEditText.setTextSize(16);
                emailEditText.setPadding(16, 16, 16, 16);
                if (answer.getAnswer() != null && !answer.getAnswer().isEmpty()) {
                    emailEditText.setText(answer.getAnswer());
                }
                emailInputLayout.addView(emailEditText);
                container.addView(emailInputLayout);
                emailEditText.setTag(answer);
                emailInputLayout.setTag(answer);
                break;

            case "phone":
                TextInputLayout phoneInputLayout = new TextInputLayout(this, null, R.style.Widget_MaterialComponents_TextInputLayout_OutlinedBox);
                TextInputEditText phoneEditText = new TextInputEditText(this);
                phoneEditText.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
                phoneEditText.setSingleLine(true);
                phoneInputLayout.setHint(getString(R.string.enter_answer));
                phoneInputLayout.setHintEnabled(true);
                phoneInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
                phoneEditText.setTextSize(16);
                phoneEditText.setPadding(16, 16, 16, 16);
                if (answer.getAnswer() != null && !answer.getAnswer().isEmpty()) {
                    phoneEditText.setText(answer.getAnswer());
                }
                phoneInputLayout.addView(phoneEditText);
                container.addView(phoneInputLayout);
                phoneEditText.setTag(answer);
                phoneInputLayout.setTag(answer);
                break;

            case "date":
                // Date picker - always show button
                Button dateButton = new Button(this);
                // The button label carries the stored date when there is one. The picker writes
                // the answer itself, so nothing has to be read back from this button when leaving
                // the field.
                String dateText = "📅 לחץ לבחירת תאריך";
                if (answer.getAnswer() != null && !answer.getAnswer().isEmpty()) {
                    dateText = "📅 " + answer.getAnswer();
                }
                dateButton.setText(dateText);
                dateButton.setTextSize(16);
                dateButton.setPadding(16, 16, 16, 16);
                // The lambda hands this field's answer and button to the picker, which updates
                // both when a date is chosen.
                dateButton.setOnClickListener(v -> showDatePicker(answer, dateButton));
                container.addView(dateButton);
                break;

            case "yes_no":
                // Simple Yes/No buttons
                try {
                    // Two equal-width buttons: width 0 with weight 1 each splits the row in half,
                    // with an 8-pixel margin on each side of the gap between them.
                    LinearLayout buttonsLayout = new LinearLayout(this);
                    buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
                    buttonsLayout.setGravity(android.view.Gravity.CENTER);
                    buttonsLayout.setPadding(0, 16, 0, 16);
                    
                    // Yes button - green when selected
                    Button yesButton = new Button(this);
                    yesButton.setText(getString(R.string.yes));
                    LinearLayout.LayoutParams yesParams = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1.0f);
                    yesParams.setMarginEnd(8);
                    yesButton.setLayoutParams(yesParams);
                    yesButton.setPadding(16, 16, 16, 16);
                    
                    // No button - red when selected
                    Button noButton = new Button(this);
                    noButton.setText(getString(R.string.no));
                    LinearLayout.LayoutParams noParams = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1.0f);
                    noParams.setMarginStart(8);
                    noButton.setLayoutParams(noParams);
                    noButton.setPadding(16, 16, 16, 16);
                    
                    // Check current answer - get both "Yes" and "No" versions
                    String currentAnswer = answer.getAnswer();
                    // Selection is found by comparing the stored answer with the current yes and
                    // no resource texts. A stored value that matches neither shows both buttons
                    // gray.
                    String yesText = getString(R.string.yes);
                    String noText = getString(R.string.no);
                    
                    // Set initial background colors based on current answer
                    if (currentAnswer != null && currentAnswer.equals(yesText)) {
                        yesButton.setBackgroundColor(0xFF4CAF50); // Green
                        noButton.setBackgroundColor(0xFF757575); // Gray
                    } else if (currentAnswer != null && currentAnswer.equals(noText)) {
                        noButton.setBackgroundColor(0xFFF44336); // Red
                        yesButton.setBackgroundColor(0xFF757575); // Gray
                    } else {
                        // No answer selected yet, set both to gray
                        yesButton.setBackgroundColor(0xFF757575); // Gray
                        noButton.setBackgroundColor(0xFF757575); // Gray
                    }
                    
                    // Each listener gets the text to store, the tapped button, the other button
                    // and a code: 0 and 1 for this pair, 2 and 3 for the checkbox pair.
                    yesButton.setOnClickListener(new FieldAnswerButtonClickListener(this, answer, yesText, yesButton, noButton, 0));
                    
                    noButton.setOnClickListener(new FieldAnswerButtonClickListener(this, answer, noText, noButton, yesButton, 1));
                    
                    buttonsLayout.addView(yesButton);
                    buttonsLayout.addView(noButton);
                    container.addView(buttonsLayout);
                } catch (Exception e) {
                    // If building the row fails, an error text takes its place so the question
                    // stays on screen.
                    e.printStackTrace();
                    TextView errorText = new TextView(this);
                    errorText.setText(getString(R.string.error_loading_yes_no));
                    container.addView(errorText);
                }
                break;

            case "qr_barcode":
                // QR/Barcode scanner
                try {
                    LinearLayout qrLayout = new LinearLayout(this);
                    qrLayout.setOrientation(LinearLayout.VERTICAL);
                    qrLayout.setPadding(0, 16, 0, 16);
                    
                    Button scanButton = new Button(this);
                    scanButton.setText("📷 " + getString(R.string.scan_qr_barcode));
                    scanButton.setPadding(16, 16, 16, 16);
                    scanButton.setBackgroundColor(0xFF607D8B);
                    scanButton.setTextColor(Color.WHITE);
                    // The scan button's listener gets code 1 and the image button's listener gets
                    // code 0; both carry this field's answer.
                    scanButton.setOnClickListener(new FieldAnswerClickListener(this, answer, 1));
                    
                    TextView resultText = new TextView(this);
                    // The result line shows the stored code in green when one exists, otherwise a
                    // gray prompt. It updates because scanning and manual entry both redraw the
                    // field.
                    if (answer.getAnswer() != null && !answer.getAnswer().isEmpty()) {
                        resultText.setText("✅ " + getString(R.string.scan_qr_barcode) + ":\n" + answer.getAnswer());
                        resultText.setTextColor(0xFF4CAF50);
                    } else {
                        resultText.setText("⚠️ " + getString(R.string.scan_qr_barcode));
                        resultText.setTextColor(0xFF757575);
                    }
                    resultText.setTextSize(16);
                    resultText.setPadding(16, 16, 16, 16);
                    resultText.setBackgroundColor(0xFFF5F5F5);
                    resultText.setGravity(android.view.Gravity.CENTER);
                    
                    qrLayout.addView(scanButton);
                    qrLayout.addView(resultText);
                    container.addView(qrLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                    TextView errorText = new TextView(this);
                    errorText.setText(getString(R.string.error_loading_yes_no));
                    container.addView(errorText);
                }
                break;

            case "checkbox":
                // Simple Completed/Not Completed buttons - like yes_no
                try {
                    // Same layout and coloring as yes_no, with the completed and not-completed
                    // resource texts as the two values that can be stored.
                    LinearLayout buttonsLayout = new LinearLayout(this);
                    buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
                    buttonsLayout.setGravity(android.view.Gravity.CENTER);
                    buttonsLayout.setPadding(0, 16, 0, 16);
                    
                    // Completed button - green when selected
                    Button completedButton = new Button(this);
                    completedButton.setText(getString(R.string.completed));
                    LinearLayout.LayoutParams completedParams = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1.0f);
                    completedParams.setMarginEnd(8);
                    completedButton.setLayoutParams(completedParams);
                    completedButton.setPadding(16, 16, 16, 16);
                    
                    // Not Completed button - red when selected
                    Button notCompletedButton = new Button(this);
                    notCompletedButton.setText(getString(R.string.not_completed));
                    LinearLayout.LayoutParams notCompletedParams = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1.0f);
                    notCompletedParams.setMarginStart(8);
                    notCompletedButton.setLayoutParams(notCompletedParams);
                    notCompletedButton.setPadding(16, 16, 16, 16);
                    
                    // Check current answer - get both "Completed" and "Not Completed" versions
                    String currentAnswer = answer.getAnswer();
                    String completedText = getString(R.string.completed);
                    String notCompletedText = getString(R.string.not_completed);
                    
                    // Set initial background colors based on current answer
                    if (currentAnswer != null && currentAnswer.equals(completedText)) {
                        completedButton.setBackgroundColor(0xFF4CAF50); // Green
                        notCompletedButton.setBackgroundColor(0xFF757575); // Gray
                    } else if (currentAnswer != null && currentAnswer.equals(notCompletedText)) {
                        notCompletedButton.setBackgroundColor(0xFFF44336); // Red
                        completedButton.setBackgroundColor(0xFF757575); // Gray
                    } else {
                        // No answer selected yet, set both to gray
                        completedButton.setBackgroundColor(0xFF757575); // Gray
                        notCompletedButton.setBackgroundColor(0xFF757575); // Gray
                    }
                    
                    // Codes 2 and 3 tell these buttons apart from the yes/no pair inside the
                    // shared listener class.
                    completedButton.setOnClickListener(new FieldAnswerButtonClickListener(this, answer, completedText, completedButton, notCompletedButton, 2));
                    
                    notCompletedButton.setOnClickListener(new FieldAnswerButtonClickListener(this, answer, notCompletedText, notCompletedButton, completedButton, 3));
                    
                    buttonsLayout.addView(completedButton);
                    buttonsLayout.addView(notCompletedButton);
                    container.addView(buttonsLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                    TextView errorText = new TextView(this);
                    errorText.setText(getString(R.string.error_loading_yes_no));
                    container.addView(errorText);
                }
                break;

            case "image":
                // Image fields keep their value in imagePath, not in the answer text. Once a path
                // is stored, a preview 300 pixels high is shown under the button.
                LinearLayout imageContainer = new LinearLayout(this);
                imageContainer.setOrientation(LinearLayout.VERTICAL);

                Button imageButton = new Button(this);
                imageButton.setText("📷 לחץ לבחירת תמונה");
                imageButton.setTextSize(16);
                imageButton.setPadding(16, 16, 16, 16);
                imageButton.setOnClickListener(new FieldAnswerClickListener(this, answer, 0));
                imageContainer.addView(imageButton);

                if (!TextUtils.isEmpty(answer.getImagePath())) {
                    ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            300);
                    imageView.setLayoutParams(imgParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    try {
                        // The path is either an absolute file path from the camera or a content
                        // Uri string from the gallery, and Uri.parse turns both into something
                        // setImageURI can load.
                        imageView.setImageURI(Uri.parse(answer.getImagePath()));
                        imageContainer.addView(imageView);
                    } catch (Exception e) {
                        // Image not available
                    }
                }
                container.addView(imageContainer);
                break;
        }

        return container;
    }

    /**
     * Opens the platform date picker at today's date, not at the stored date. On confirm it stores
     * the date as zero-padded day/month/year, relabels the button and saves progress.
     */
    private void showDatePicker(FieldAnswer answer, Button dateButton) {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePicker = new DatePickerDialog(this,
                (view, selectedYear, selectedMonth, selectedDay) -> {
                    // Calendar months start at 0, hence the +1: day 5 with month index 2 gives
                    // "05/03/" followed by the four-digit year.
                    String date = String.format(Locale.getDefault(), "%02d/%02d/%04d",
                            selectedDay, selectedMonth + 1, selectedYear);
                    answer.setAnswer(date);
                    dateButton.setText("📅 " + date);
                    // Save progress after date selection
                    saveProgressToDatabase();
                }, year, month, day);
        
        datePicker.setTitle("בחר תאריך");
        datePicker.show();
    }

    /**
     * Offers the camera at position 0 and the gallery after it. The listener is built with code 2
     * and this answer, and the positions match onImageSourceSelected.
     */
    private void showImageOptions(FieldAnswer answer) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("בחר תמונה");
        builder.setItems(new String[] { "צלם תמונה", "בחר מהגלריה" },
                new ActivityDialogClickListener(this, answer, 2));
        builder.show();
    }

    /**
     * Checks the camera permission first. Without it, the answer is parked in pendingPhotoAnswer,
     * and the camera opens later from onRequestPermissionsResult if the permission is granted.
     */
    private void takePhoto(FieldAnswer pendingAnswer) {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            pendingPhotoAnswer = pendingAnswer;
            ActivityCompat.requestPermissions(this, 
                    new String[] { android.Manifest.permission.CAMERA }, REQUEST_CAMERA_PERMISSION);
            return;
        }
        openCamera(pendingAnswer);
    }

    /**
     * Creates the output file, gives the camera app a FileProvider Uri with read and write grants,
     * and remembers the absolute path so that onActivityResult can store it.
     */
    private void openCamera(FieldAnswer answer) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity returns null when no app handles image capture; in that case a toast
            // is shown instead of launching.
            if (intent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    Toast.makeText(this, getString(R.string.error_creating_file_generic), Toast.LENGTH_SHORT).show();
                    return;
                }
                
                if (photoFile != null) {
                    // The authority must match the FileProvider declared for this application id.
                    // getUriForFile throws otherwise, or when the file lies outside the provider's
                    // paths, and the outer catch reports it.
                    Uri photoURI = FileProvider.getUriForFile(this,
                            BuildConfig.APPLICATION_ID + ".fileprovider", photoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Set before launching, because the camera writes into the file and the path
                    // is needed afterwards; each later launch overwrites it.
                    currentImagePath = photoFile.getAbsolutePath();
                    startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
                }
            } else {
                Toast.makeText(this, getString(R.string.no_camera), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error_opening_camera_generic, e.getMessage()), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private File createImageFile() throws IOException {
        // createTempFile adds random characters between prefix and suffix, so names look like
        // JPEG_<millis>_<random>.jpg, and two captures in the same millisecond still get separate
        // files under the app's external Pictures directory.
        String imageFileName = "JPEG_" + System.currentTimeMillis() + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir);
    }

    /**
     * From API 33 (TIRAMISU) the gallery needs READ_MEDIA_IMAGES, and below that
     * READ_EXTERNAL_STORAGE. The missing-permission path mirrors takePhoto with its own request
     * code.
     */
    private void pickImage(FieldAnswer pendingAnswer) {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? android.Manifest.permission.READ_MEDIA_IMAGES
                : android.Manifest.permission.READ_EXTERNAL_STORAGE;

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            pendingPhotoAnswer = pendingAnswer;
            ActivityCompat.requestPermissions(this, new String[] { permission },
                    REQUEST_STORAGE_PERMISSION);
            return;
        }

        openImagePicker(pendingAnswer);
    }

    /**
     * Once the permission is granted, opens the camera or picker for the answer that was waiting.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because each request asks for one permission. A denial
        // or an empty result array opens nothing.
        if (pendingPhotoAnswer != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == REQUEST_CAMERA_PERMISSION) {
                openCamera(pendingPhotoAnswer);
            } else if (requestCode == REQUEST_STORAGE_PERMISSION) {
                openImagePicker(pendingPhotoAnswer);
            }
        }
        // Cleared in every case, so a later permission result cannot reuse an old answer.
        pendingPhotoAnswer = null;
    }

    /**
     * Launches a picker for image content; the returned Uri is handled under REQUEST_IMAGE_PICK in
     * onActivityResult.
     */
    private void openImagePicker(FieldAnswer answer) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_IMAGE_PICK);
            } else {
                Toast.makeText(this, getString(R.string.no_gallery), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error_opening_gallery_generic, e.getMessage()), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Tries three routes in order: the external scanner intent in QR and product modes, then the
     * store page for that scanner, then the manual entry dialog when neither can start.
     */
    private void scanQRCode(FieldAnswer answer) {
        try {
            // Try to use ZXing Intent if available
            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
            intent.putExtra("SCAN_MODE", "QR_CODE_MODE,PRODUCT_MODE");
            
            try {
                // Throws ActivityNotFoundException if no scanner app is installed
                startActivityForResult(intent, REQUEST_QR_SCAN);
            } catch (Exception e) {
                // ZXing scanner not available
                Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
                try {
                    startActivity(storeIntent);
                    // The toast follows the store launch, so it appears only if the store opened.
                    // The field keeps its old answer until a later scan or manual entry.
                    Toast.makeText(this, "אנא התקן ZXing Barcode Scanner", Toast.LENGTH_LONG).show();
                } catch (Exception e2) {
                    // Play Store not available
                    showManualQRInput(answer);
                }
            }
        } catch (Exception e) {
            // Fallback to manual input
            showManualQRInput(answer);
        }
    }

    /**
     * Text dialog prefilled with any stored code. Save goes through the listener built with code
     * 1, and cancel only closes the dialog.
     */
    private void showManualQRInput(FieldAnswer answer) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("הזן QR/ברקוד");
            
            EditText input = new EditText(this);
            input.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
            input.setHint("הזן קוד QR או ברקוד");
            if (answer.getAnswer() != null) {
                input.setText(answer.getAnswer());
            }
            builder.setView(input);
            
            builder.setPositiveButton("שמור", new MultiDialogClickListener(this, input, answer, 1));
            builder.setNegativeButton("ביטול", null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the current field and, for text-like types, copies the typed text into its answer.
     * It returns false to block navigation, after a toast about the missing input. Button, date,
     * scan and image answers are already in the answer object, so those cases only check required
     * values. Types with no case always pass.
     */
    private boolean saveCurrentAnswer() {
        try {
            // An index outside the list counts as nothing to save, so callers go ahead.
            if (currentFieldIndex < 0 || currentFieldIndex >= fields.size()) {
                return true; // No field to save
            }
            
            Field field = fields.get(currentFieldIndex);
            FieldAnswer answer = answers.get(currentFieldIndex);
            
            if (field == null || answer == null) {
                return true; // Nothing to save
            }

            switch (field.getType()) {
                case "yes_no":
                    String answerText = answer.getAnswer();
                    // Validate required fields
                    if (field.isRequired()) {
                        if (answerText == null || answerText.trim().isEmpty()) {
                            Toast.makeText(this, getString(R.string.required_field_yes_no), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        // A required yes/no answer must equal one of the current yes or no
                        // resource texts after trimming; any other stored text is rejected.
                        String trimmed = answerText.trim();
                        String yesText = getString(R.string.yes);
                        String noText = getString(R.string.no);
                        if (!trimmed.equals(yesText) && !trimmed.equals(noText)) {
                            Toast.makeText(this, getString(R.string.required_field_yes_no), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                    // Answer already saved when button was clicked (handled immediately)
                    break;

                case "checkbox":
                    String checkboxAnswerText = answer.getAnswer();
                    if (field.isRequired()) {
                        if (checkboxAnswerText == null || checkboxAnswerText.trim().isEmpty()) {
                            Toast.makeText(this, getString(R.string.required_field_checkbox), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        // Validate that it's one of the two valid values
                        String trimmed = checkboxAnswerText.trim();
                        // Same rule as yes_no, using the completed and not-completed texts.
                        String completedText = getString(R.string.completed);
                        String notCompletedText = getString(R.string.not_completed);
                        if (!trimmed.equals(completedText) && !trimmed.equals(notCompletedText)) {
                            Toast.makeText(this, getString(R.string.required_field_checkbox), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                    break;

                case "qr_barcode":
                    // Only a non-blank value is required; any scanned or typed code is accepted.
                    String qrAnswerText = answer.getAnswer();
                    // Validate required fields
                    if (field.isRequired() && (qrAnswerText == null || qrAnswerText.trim().isEmpty())) {
                        Toast.makeText(this, getString(R.string.required_field_qr), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // Answer already saved when QR code was scanned/entered
                    break;

                case "text":
                case "number":
                case "email":
                case "phone":
                    try {
                        // The edit text is looked for first in the stored input view, then in the
                        // container's last child, which is the input view showCurrentField added
                        // after any media.
                        AppCompatEditText editText = null;
                        if (currentInputView != null) {
                            editText = findEditTextInView(currentInputView);
                        }
                        if (editText == null && fieldContainer.getChildCount() > 0) {
                            View lastView = fieldContainer.getChildAt(fieldContainer.getChildCount() - 1);
                            editText = findEditTextInView(lastView);
                        }
                        if (editText != null) {
                            // Text is trimmed before both the required check and storing, so " 12
                            // " is stored as "12" and spaces alone count as empty.
                            String text = editText.getText() != null ? editText.getText().toString().trim() : "";
                            // Validate required fields
                            if (field.isRequired() && text.isEmpty()) {
                                // Label for the toast; phone is the fallback for any type that is
                                // not text, number or email.
                                String fieldName = field.getType().equals("text") ? getString(R.string.text_field) :
                                                 field.getType().equals("number") ? getString(R.string.number_field) :
                                                 field.getType().equals("email") ? getString(R.string.email_field) : getString(R.string.phone_field);
                                Toast.makeText(this, getString(R.string.required_field_text) + " " + fieldName, Toast.LENGTH_SHORT).show();
                                return false;
                            }
                            // For an optional field, blank input is stored as an empty string and
                            // replaces any earlier answer.
                            answer.setAnswer(text);
                            // Save progress after text change
                            saveProgressToDatabase();
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // No input view found: a required field cannot be confirmed
                    if (field.isRequired()) {
                        // Reached when no edit text was found or reading it threw. A required
                        // field is blocked, and an optional one keeps its old answer and passes.
                        Toast.makeText(this, getString(R.string.enter_answer_for_field), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    break;

                case "date":
                    // For date fields, check if there's an answer
                    if (field.isRequired()) {
                        // Only presence is checked, not the date format.
                        String dateAnswer = answer.getAnswer();
                        if (dateAnswer == null || dateAnswer.trim().isEmpty()) {
                            Toast.makeText(this, getString(R.string.required_field_date), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                    // Answer is already saved when date picker was used
                    break;

                case "image":
                    // Validate required image fields
                    if (field.isRequired()) {
                        // Image fields are judged by imagePath alone; the answer text is not read.
                        String imagePath = answer.getImagePath();
                        if (imagePath == null || imagePath.trim().isEmpty()) {
                            Toast.makeText(this, getString(R.string.required_field_image), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                    break;
            }
            
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.error_saving_answer) + ": " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return true; // Allow to continue even if save failed
        }
    }

    /**
     * Depth-first search that returns the first TextInputEditText at or below the view, or null
     * when there is none.
     */
    private TextInputEditText findEditTextInView(View view) {
        if (view == null) return null;
        
        if (view instanceof TextInputEditText) {
            return (TextInputEditText) view;
        }
        
        // Check if it's TextInputLayout containing TextInputEditText
        if (view instanceof TextInputLayout) {
            TextInputLayout textInputLayout = (TextInputLayout) view;
            // A first child that is the edit text is returned at once. If the layout nests the
            // edit text deeper, the general ViewGroup walk below still finds it.
            if (textInputLayout.getChildCount() > 0) {
                View child = textInputLayout.getChildAt(0);
                if (child instanceof TextInputEditText) {
                    return (TextInputEditText) child;
                }
            }
        }
        
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup vg = (android.view.ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                TextInputEditText result = findEditTextInView(vg.getChildAt(i));
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Advances only if saveCurrentAnswer passes. On the last field it validates but does not move,
     * and the next button is hidden there anyway.
     */
    private void moveToNext() {
        if (saveCurrentAnswer()) {
            if (currentFieldIndex < fields.size() - 1) {
                // saveProgressToDatabase runs after the increment, so it writes the new index
                // together with the newly current field's answer.
                currentFieldIndex++;
                // Save progress to database
                saveProgressToDatabase();
                showCurrentField();
            }
        }
    }

    /**
     * Going back is never blocked, because the result of saveCurrentAnswer is ignored, although
     * its toast about a missing required answer can still appear.
     */
    private void moveToPrevious() {
        // Save current answer before moving
        saveCurrentAnswer();
        // Written before the decrement, so the record carries the field being left and its index.
        saveProgressToDatabase();
        
        if (currentFieldIndex > 0) {
            currentFieldIndex--;
            showCurrentField();
        }
    }

    /**
     * Completes the run only when the current field passes saveCurrentAnswer and every required
     * field has a value. The first failing field becomes current and is shown with a toast naming
     * its question.
     */
    private void finishWizard() {
        if (!saveCurrentAnswer()) {
            return;
        }

        // Validate all required fields have answers
        try {
            // Fields are checked in order, so the earliest required field without an answer is the
            // one shown.
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                FieldAnswer answer = answers.get(i);
                
                if (field != null && answer != null && field.isRequired()) {
                    try {
                        // Check image field
                        if (field.getType().equals("image")) {
                            // Required image fields need a non-blank imagePath.
                            String imagePath = answer.getImagePath();
                            if (imagePath == null || imagePath.trim().isEmpty()) {
                                Toast.makeText(this, 
                                    getString(R.string.required_field_not_filled, field.getQuestion()), 
                                    Toast.LENGTH_SHORT).show();
                                currentFieldIndex = i;
                                showCurrentField();
                                return;
                            }
                        } 
                        // Check yes/no field
                        else if (field.getType().equals("yes_no")) {
                            // A required yes/no answer must match the yes or no resource text
                            // after trimming, the same rule as in saveCurrentAnswer.
                            String yesNoAnswer = answer.getAnswer();
                            String yesText = getString(R.string.yes);
                            String noText = getString(R.string.no);
                            if (yesNoAnswer == null || yesNoAnswer.trim().isEmpty() || 
                                (!yesNoAnswer.trim().equals(yesText) && !yesNoAnswer.trim().equals(noText))) {
                                Toast.makeText(this, 
                                    getString(R.string.required_field_not_filled, field.getQuestion()), 
                                    Toast.LENGTH_SHORT).show();
                                currentFieldIndex = i;
                                showCurrentField();
                                return;
                            }
                        }
                        // Check qr_barcode field
                        else if (field.getType().equals("qr_barcode")) {
                            String qrAnswer = answer.getAnswer();
                            if (qrAnswer == null || qrAnswer.trim().isEmpty()) {
                                Toast.makeText(this, 
                                    getString(R.string.required_field_not_filled, field.getQuestion()), 
                                    Toast.LENGTH_SHORT).show();
                                currentFieldIndex = i;
                                showCurrentField();
                                return;
                            }
                        }
                        // Check all other fields
                        else {
                            // Every other type, including the text-like types, date and checkbox,
                            // needs only a non-blank answer here.
                            String textAnswer = answer.getAnswer();
                            if (textAnswer == null || textAnswer.trim().isEmpty()) {
                                Toast.makeText(this, 
                                    getString(R.string.required_field_not_filled, field.getQuestion()), 
                                    Toast.LENGTH_SHORT).show();
                                currentFieldIndex = i;
                                showCurrentField();
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // Error checking this field: report it and go to that field
                        e.printStackTrace();
                        Toast.makeText(this, 
                            getString(R.string.error_checking_field, field.getQuestion() != null ? field.getQuestion() : getString(R.string.error_generic, "")), 
                            Toast.LENGTH_SHORT).show();
                        // An exception while checking one field is treated like a missing answer:
                        // that field is shown and finishing stops.
                        currentFieldIndex = i;
                        showCurrentField();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An error outside a single field's check does not block finishing; the session is
            // still deleted below.
            Toast.makeText(this, getString(R.string.error_checking_fields, e.getMessage()), Toast.LENGTH_SHORT).show();
            // Continue anyway to allow completion
        }

        // Mark as complete - delete in-progress session
        dbHelper.deleteInProgressSession(wizardId);
        // Set right after the session is deleted, so pausing or closing from the completion dialog
        // does not write the answers back.
        wizardFinished = true;

        // All required fields are filled, show completion and share options
        showCompletionAndShare();
    }

    /**
     * Non-cancelable dialog whose two buttons get listener codes 0 and 1. If the dialog cannot be
     * built, the share list opens directly.
     */
    private void showCompletionAndShare() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.wizard_completed));
            builder.setMessage(getString(R.string.all_questions_answered));
            builder.setPositiveButton(getString(R.string.share_results), new WizardRunnerDialogClickListener(this, 0));
            builder.setNegativeButton(getString(R.string.close), new WizardRunnerDialogClickListener(this, 1));
            builder.setCancelable(false);
            builder.show();
        } catch (Exception e) {
            Toast.makeText(this, "שגיאה: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            // Fall back to the share options
            showShareOptions();
        }
    }

    /**
     * Item positions go to the listener built with code 4; onShareOptionSelected acts on positions
     * 0 and 1, and the third item only closes the list.
     */
    private void showShareOptions() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("שתף תוצאות");
            builder.setItems(new String[] { "שתף בוואטסאפ", "שתף באימייל", "ביטול" },
                    new WizardRunnerDialogClickListener(this, 4));
            builder.setCancelable(true);
            builder.show();
        } catch (Exception e) {
            Toast.makeText(this, "שגיאה: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Builds one formatted text with the wizard name, each question between asterisks and its
     * answer. It sends the text with at most one image to the package set below. For a wizard
     * named A with one text field Q answered 5, the body is the name line, a rule line, the Q
     * line, an arrow line with 5, a blank line, the closing rule and the footer.
     */
    private void shareViaWhatsApp() {
        // Get wizard name
        String wizardName = dbHelper.getWizard(wizardId).getName();
        
        // The wizard name is read from the database at share time; the asterisks around it and
        // around each question mark the text as bold.
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("✨ *").append(wizardName).append("* ✨\n");
        messageBuilder.append("━━━━━━━━━━━━━━━━\n\n");
        
        // Collect image paths for sharing
        List<String> imagePaths = new ArrayList<>();
        
        // Build message with questions and answers
        for (int i = 0; i < fields.size(); i++) {
            // Answers are read at the same index as fields, which relies on the two lists staying
            // aligned.
            Field field = fields.get(i);
            FieldAnswer answer = answers.get(i);
            
            // Question in bold
            messageBuilder.append("📋 *").append(field.getQuestion()).append("*\n");
            
            // Answer
            if (field.getType().equals("image") && !TextUtils.isEmpty(answer.getImagePath())) {
                // Add image to the list for sharing
                imagePaths.add(answer.getImagePath());
                // An image field with a stored path gets a placeholder line and queues its path.
                // One without a path falls through to the plain answer branch below.
                messageBuilder.append("🖼️ [תמונה מצורפת]\n");
            } else if (field.getType().equals("yes_no")) {
                // Yes/No answer - show simple Yes or No
                String yesNoAnswer = answer.getAnswer() != null ? answer.getAnswer() : "";
                // Only exact matches of these two literals get a check or cross mark. Any other
                // value is written unchanged, and a null answer is written as an empty line.
                if (yesNoAnswer.equals("כן")) {
                    messageBuilder.append("✅ כן\n");
                } else if (yesNoAnswer.equals("לא")) {
                    messageBuilder.append("❌ לא\n");
                } else {
                    // Any other value as is
                    messageBuilder.append(yesNoAnswer).append("\n");
                }
            } else {
                messageBuilder.append("➡️ ").append(answer.getAnswer() != null ? answer.getAnswer() : "").append("\n");
            }
            messageBuilder.append("\n");
        }
        
        messageBuilder.append("━━━━━━━━━━━━━━━━\n");
        messageBuilder.append("נוצר באמצעות בונה אשפים");
        
        String message = messageBuilder.toString();
        
        // Share intent restricted to WhatsApp
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        // With the package set, the chooser can offer only that one app.
        whatsappIntent.setType("text/plain");
        whatsappIntent.setPackage("com.whatsapp"); // WhatsApp package name
        
        // Always add text message
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, message);
        
        // Add first image if available (or text only)
        if (!imagePaths.isEmpty()) {
            // Set type to image/* for WhatsApp to accept images
            whatsappIntent.setType("image/*");
            
            try {
                // Only the first queued image goes into EXTRA_STREAM, with a read grant for the
                // receiving app. If its Uri cannot be built, the type goes back to text so the
                // message alone is sent.
                Uri imageUri = shareableUri(imagePaths.get(0));
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                // If image cannot be added, just share text
                whatsappIntent.setType("text/plain");
            }
        }
        
        try {
            // Any failure to start the chooser ends in the not-installed toast.
            startActivity(Intent.createChooser(whatsappIntent, "שתף בוואטסאפ"));
        } catch (Exception e) {
            Toast.makeText(this, "וואטסאפ לא מותקן. נסה להתקין וואטסאפ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A stored file path becomes a FileProvider content URI that the receiving app can read; a
     * gallery URI stays as it is.
     */
    private Uri shareableUri(String imagePath) {
        // Try to parse as URI first
        Uri imageUri = Uri.parse(imagePath);

        // If it has no scheme or is a file path, use FileProvider
        if (imageUri.getScheme() == null || imageUri.getScheme().equals("file")) {
            // Reached for plain paths such as the camera's absolute path, which Uri.parse gives no
            // scheme. A file that does not exist is returned as parsed, and content Uris from the
            // gallery skip this block. getUriForFile throws for files outside the provider's
            // paths, and both callers catch that.
            File imageFile = new File(imagePath);
            if (imageFile.exists()) {
                imageUri = FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".fileprovider", imageFile);
            }
        }
        return imageUri;
    }

    /**
     * Email summary with one "question: answer" line per field. Image fields add their image as an
     * attachment, a file path converted through FileProvider.
     */
    private void shareViaEmail() {
        // Get wizard name
        String wizardName = dbHelper.getWizard(wizardId).getName();
        
        // Plain-text body: a title line with the wizard name, then each question with ": " and its
        // answer, and a blank line after each.
        StringBuilder emailBuilder = new StringBuilder();
        emailBuilder.append("תוצאות האשף: ").append(wizardName).append("\n\n");
        
        List<Uri> imageUris = new ArrayList<>();
        
        // Build email content with questions and answers
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            FieldAnswer answer = answers.get(i);
            
            emailBuilder.append(field.getQuestion()).append(": ");
            
            if (field.getType().equals("image") && !TextUtils.isEmpty(answer.getImagePath())) {
                // Add image to email attachments
                emailBuilder.append("[תמונה מצורפת]\n");
                try {
                    Uri imageUri = shareableUri(answer.getImagePath());
                    // A failed conversion drops that attachment but keeps its placeholder text in
                    // the body.
                    imageUris.add(imageUri);
                } catch (Exception e) {
                    // Image not available
                }
            } else {
                emailBuilder.append(answer.getAnswer() != null ? answer.getAnswer() : "").append("\n");
            }
            emailBuilder.append("\n");
        }
        
        // SEND_MULTIPLE accepts any number of attachments, including none.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "תוצאות האשף");
        intent.putExtra(Intent.EXTRA_TEXT, emailBuilder.toString());
        
        // Add image attachments if any
        if (!imageUris.isEmpty()) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(imageUris));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        
        // setType replaces the earlier text/plain, so the final type is message/rfc822 and the
        // chooser lists apps that accept that type.
        intent.setType("message/rfc822");
        
        try {
            startActivity(Intent.createChooser(intent, "שלח אימייל"));
        } catch (Exception e) {
            Toast.makeText(this, "אין אפליקציית אימייל", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles camera, gallery and scanner results for the answer at currentFieldIndex, which is
     * the field that launched them because only its views are on screen. Results other than
     * RESULT_OK change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            try {
                if (currentFieldIndex < 0 || currentFieldIndex >= answers.size()) {
                    return;
                }
                
                FieldAnswer answer = answers.get(currentFieldIndex);
                if (answer == null) {
                    return;
                }

                if (requestCode == REQUEST_IMAGE_CAPTURE) {
                    // Camera photo
                    if (currentImagePath != null) {
                        // The file path remembered in openCamera is stored, not anything read from
                        // data, so a null data intent still works here.
                        answer.setImagePath(currentImagePath);
                        // Save progress after image selection
                        saveProgressToDatabase();
                        showCurrentField(); // Refresh to show image
                    }
                } else if (requestCode == REQUEST_IMAGE_PICK && data != null) {
                    // Gallery photo
                    Uri imageUri = data.getData();
                    if (imageUri != null) {
                        // Keep read access to the URI
                        try {
                            // A persistable grant keeps the gallery Uri readable across restarts
                            // when the provider offers one. A Uri that is not persistable makes
                            // this call throw; that is caught, and the access granted for this
                            // result is all that remains.
                            getContentResolver().takePersistableUriPermission(
                                    imageUri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } catch (Exception e) {
                            // Permission grant not needed/not supported
                        }
                        // Stored as a Uri string in imagePath. It has a scheme, so shareableUri
                        // later passes it through unchanged.
                        answer.setImagePath(imageUri.toString());
                        // Save progress after image selection
                        saveProgressToDatabase();
                        showCurrentField(); // Refresh to show image
                    }
                } else if (requestCode == REQUEST_QR_SCAN && data != null) {
                    // QR/Barcode scanner result from ZXing
                    String scanResult = data.getStringExtra("SCAN_RESULT");
                    // A missing SCAN_RESULT extra leaves the answer as it is.
                    if (scanResult != null) {
                        answer.setAnswer(scanResult);
                        // Save progress after QR scan
                        saveProgressToDatabase();
                        showCurrentField(); // Refresh to show result
                        Toast.makeText(this, "✅ QR/ברקוד נסרק בהצלחה", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.error_processing_result), Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // After finishing, the session has been deleted and nothing is written back.
        if (wizardFinished) return;
        // Save current answer before pausing (when app goes to background)
        try {
            // Copies any typed text into the answer, then writes all answers with the current
            // index. A validation failure does not stop the write, though its toast can still
            // appear.
            saveCurrentAnswer();
            saveAllProgressToDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same steps as onPause, so a screen closed without finishing keeps its answers for the
        // resume dialog.
        if (wizardFinished) return;
        // Save current answer before destroying (when app is closed)
        try {
            saveCurrentAnswer();
            saveAllProgressToDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Writes only the current field's answer text and image path together with currentFieldIndex,
     * with nulls turned into empty strings. The checks also cover an answers list shorter than
     * fields. Failures are printed and never reach callers.
     */
    private void saveProgressToDatabase() {
        try {
            if (currentFieldIndex >= 0 && currentFieldIndex < fields.size() && 
                currentFieldIndex < answers.size()) {
                Field field = fields.get(currentFieldIndex);
                FieldAnswer answer = answers.get(currentFieldIndex);
                String answerText = answer.getAnswer() != null ? answer.getAnswer() : "";
                String imagePath = answer.getImagePath() != null ? answer.getImagePath() : "";
                dbHelper.saveInProgressAnswer(wizardId, field.getId(), answerText, imagePath, currentFieldIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Writes the whole answers list with the current index in one call; used when leaving the
     * screen.
     */
    private void saveAllProgressToDatabase() {
        try {
            dbHelper.saveAllInProgressAnswers(wizardId, answers, currentFieldIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Non-cancelable, so the user must choose resume or start over before answers exist. The two
     * buttons get listener codes 2 and 3.
     */
    private void showResumeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("המשך אשף בתהליך");
        builder.setMessage("נמצא אשף שלא הושלם. האם תרצה להמשיך מהמקום שבו הפסקת?");
        builder.setPositiveButton("המשך", new WizardRunnerDialogClickListener(this, 2));
        builder.setNegativeButton("התחל מחדש", new WizardRunnerDialogClickListener(this, 3));
        builder.setCancelable(false);
        builder.show();
    }
    
    /**
     * Starts from empty answers and replaces each one whose field id matches a saved answer.
     * Fields without a saved answer stay empty, and saved answers whose field id matches no field
     * are dropped.
     */
    private void loadInProgressAnswers() {
        initializeAnswers();
        List<FieldAnswer> savedAnswers = dbHelper.loadInProgressAnswers(wizardId);
        
        // Match saved answers to current fields
        for (FieldAnswer savedAnswer : savedAnswers) {
            for (int i = 0; i < answers.size(); i++) {
                // If several saved answers share a field id, the last one wins, because each of
                // them replaces the same slot in turn.
                if (answers.get(i).getFieldId() == savedAnswer.getFieldId()) {
                    answers.set(i, savedAnswer);
                    break;
                }
            }
        }
        
        // Restore current field index
        int savedIndex = dbHelper.getInProgressCurrentIndex(wizardId);
        // A saved index outside the field range is ignored, and the index stays where it was: 0 on
        // the first load.
        if (savedIndex >= 0 && savedIndex < fields.size()) {
            currentFieldIndex = savedIndex;
        }
    }

    /**
     * Stores the tapped text at once, colors the pair and writes progress. saveProgressToDatabase
     * reads the answer at currentFieldIndex, which is this answer because only the current field's
     * buttons are on screen.
     */
    private void handleYesAnswer(FieldAnswer answer, String yesText, Button yesButton, Button noButton) {
        try {
            if (answer != null) {
                answer.setAnswer(yesText);
            }
            yesButton.setBackgroundColor(0xFF4CAF50);
            noButton.setBackgroundColor(0xFF757575);
            saveProgressToDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.error_saving_answer), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirror of handleYesAnswer: the chosen button turns red, the other gray, and progress is
     * written.
     */
    private void handleNoAnswer(FieldAnswer answer, String noText, Button noButton, Button yesButton) {
        try {
            if (answer != null) {
                answer.setAnswer(noText);
            }
            noButton.setBackgroundColor(0xFFF44336);
            yesButton.setBackgroundColor(0xFF757575);
            saveProgressToDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.error_saving_answer), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps as handleYesAnswer for the checkbox pair, with the completed text stored.
     */
    private void handleCompletedAnswer(FieldAnswer answer, String completedText, Button completedButton, Button notCompletedButton) {
        try {
            if (answer != null) {
                answer.setAnswer(completedText);
            }
            completedButton.setBackgroundColor(0xFF4CAF50);
            notCompletedButton.setBackgroundColor(0xFF757575);
            saveProgressToDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.error_saving_answer), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps as handleNoAnswer for the checkbox pair, with the not-completed text stored.
     */
    private void handleNotCompletedAnswer(FieldAnswer answer, String notCompletedText, Button notCompletedButton, Button completedButton) {
        try {
            if (answer != null) {
                answer.setAnswer(notCompletedText);
            }
            notCompletedButton.setBackgroundColor(0xFFF44336);
            completedButton.setBackgroundColor(0xFF757575);
            saveProgressToDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.error_saving_answer), Toast.LENGTH_SHORT).show();
        }
    }

}
