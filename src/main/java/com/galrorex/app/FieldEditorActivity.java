/*
 * Builds a form from a question box, a nine-entry type spinner and a required checkbox, fills it
 * from the database when editing, and on save calls insertField or updateField and closes.
 * Attaching an image opens a camera-or-gallery dialog. Each path checks its runtime permission
 * and, when it has to ask, sets a pending flag that onRequestPermissionsResult uses to resume.
 * onActivityResult stores the chosen image as currentMediaPath, which reaches the database only
 * when the user saves afterwards. Listener objects call into the activity through the public
 * static entry points.
 */
package com.galrorex.app;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Creates a new field or edits an existing one. A fieldId of -1 means a new field. The wizard id
 * comes from the intent, and so does a new field's order.
 */
public class FieldEditorActivity extends BaseActivity {
    /**
     * Request codes for the two permission prompts and the two launched activities; the result
     * callbacks tell the flows apart only by these values.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1001;
    private static final int REQUEST_STORAGE_PERMISSION = 1002;
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_IMAGE_PICK = 2;

    private EditText questionEditText;
    private Spinner typeSpinner;
    private CheckBox requiredCheckBox;
    private long fieldId = -1;
    private long wizardId;
    private int fieldOrder;
    private DatabaseHelper dbHelper;
    /**
     * The image attached to the field: an absolute file path for a camera shot or a content URI
     * string for a gallery pick. It is loaded with the field, replaced by onActivityResult and
     * written out by saveField.
     */
    private String currentMediaPath;
    private Uri photoUri;
    /**
     * Overwritten on each camera launch, so only the latest created file can become the media.
     */
    private String photoPath;

    /**
     * Set only when a permission prompt is shown for that action. Both flags are cleared after any
     * permission result, so a grant resumes at most the one action that asked for it.
     */
    private boolean pendingCameraAction = false;
    private boolean pendingGalleryAction = false;

    // Entry points used by the listener classes
    public static void handleSaveClick(FieldEditorActivity activity, View view) {
        activity.handleSaveClick(view);
    }

    public static void handleAttachClick(FieldEditorActivity activity, View view) {
        activity.handleAttachClick(view);
    }

    public static void handleMediaOptionSelected(FieldEditorActivity activity, DialogInterface dialog, int which) {
        activity.handleMediaOptionClick(dialog, which);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Any exception escaping setup shows a toast and closes the screen. The toolbar has its
        // own try, so a toolbar failure still leaves the form usable.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_field_editor);

            // הגדרת Toolbar
            try {
                Toolbar toolbar = findViewById(R.id.toolbar);
                if (toolbar != null) {
                    setSupportActionBar(toolbar);
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setTitle(getString(R.string.field_editor_title));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // אתחול משתנים
            dbHelper = new DatabaseHelper(this);
            questionEditText = findViewById(R.id.questionEditText);
            typeSpinner = findViewById(R.id.typeSpinner);
            requiredCheckBox = findViewById(R.id.requiredCheckBox);

            // בדוק שהספינר אותחל
            if (typeSpinner != null) {
                // הגדר את האדפטר לספינר עם 9 סוגים
                String[] types = {
                        getString(R.string.text_field),
                        getString(R.string.number_field),
                        getString(R.string.date_field),
                        getString(R.string.image_field),
                        getString(R.string.email_field),
                        getString(R.string.phone_field),
                        getString(R.string.yes_no_field),
                        getString(R.string.qr_barcode_field),
                        getString(R.string.checkbox_field)
                };

                // The spinner position is the only link between label and key, so this label order
                // must match the key arrays in saveField and setSpinnerSelection. For example,
                // position 6 shows the yes_no_field label and saves "yes_no".
                ArrayAdapter<String> adapter = new ArrayAdapter<>(
                        this,
                        android.R.layout.simple_spinner_item,
                        types
                );
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                typeSpinner.setAdapter(adapter);
            }

            // מקבל פרמטרים
            fieldId = getIntent().getLongExtra("field_id", -1);
            // A missing wizard_id gives -1, which makes loadField return without loading anything.
            wizardId = getIntent().getLongExtra("wizard_id", -1);
            // If no order is passed, it defaults to 0. For an existing field loadField replaces it
            // with the stored order, so an update keeps the field's place.
            fieldOrder = getIntent().getIntExtra("field_order", 0);

            // אם עורכים שדה קיים, טען אותו
            if (fieldId != -1) {
                // Called after the spinner gets its adapter, so the selection made by
                // setSpinnerSelection indexes the nine entries.
                loadField();
            }

            // הגדר מאזינים
            View saveButton = findViewById(R.id.saveFieldButton);
            // Each button is checked for null; a button missing from the layout just gets no
            // listener.
            if (saveButton != null) {
                saveButton.setOnClickListener(new FieldEditorClickListener(this, 0));
            }
            View attachButton = findViewById(R.id.attachMediaButton);
            if (attachButton != null) {
                attachButton.setOnClickListener(new FieldEditorClickListener(this, 1));
            }

        } catch (Exception e) {
            Toast.makeText(this, "שגיאה בטעינת המסך: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        try {
            // The toolbar's up arrow closes the editor without saving.
            if (item.getItemId() == android.R.id.home) {
                finish();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds the field by scanning every field of wizardId and comparing ids. With no match the
     * form keeps its defaults and fieldOrder keeps the intent's value, so a later save still
     * updates fieldId.
     */
    private void loadField() {
        try {
            if (dbHelper == null || wizardId == -1) return;

            List<Field> fields = dbHelper.getFieldsForWizard(wizardId);
            if (fields != null) {
                for (Field field : fields) {
                    if (field != null && field.getId() == fieldId) {
                        if (questionEditText != null) {
                            questionEditText.setText(field.getQuestion());
                        }
                        setSpinnerSelection(field.getType());
                        if (requiredCheckBox != null) {
                            requiredCheckBox.setChecked(field.isRequired());
                        }
                        currentMediaPath = field.getMediaPath();
                        fieldOrder = field.getOrder();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error_loading_field),
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void handleSaveClick(View v) {
        // An exception thrown outside saveField's own try shows a generic error and the screen
        // stays open.
        try {
            saveField();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error_saving_field),
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void handleAttachClick(View v) {
        try {
            showMediaOptions();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error_media_options),
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void handleMediaOptionClick(DialogInterface dialog, int which) {
        try {
            // 0 = צילום, אחרת בחירה מהגלריה
            if (which == 0) {
                takePhoto();
            } else {
                pickImage();
            }
        } catch (Exception e) {
            Toast.makeText(this, "שגיאה: " + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void saveField() {
        // Whitespace is trimmed first, so a question made only of spaces counts as empty and
        // nothing is saved.
        String question = questionEditText.getText().toString().trim();

        if (question.isEmpty()) {
            Toast.makeText(this, getString(R.string.enter_question),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // מערך הסוגים
        String[] types = {"text", "number", "date", "image", "email", "phone", "yes_no", "qr_barcode", "checkbox"};

        // בדוק שהאינדקס תקין
        int selectedIndex = typeSpinner.getSelectedItemPosition();
        // getSelectedItemPosition returns -1 when nothing is selected, so both ends are checked
        // before types is indexed.
        if (selectedIndex < 0 || selectedIndex >= types.length) {
            Toast.makeText(this, getString(R.string.error_saving_field),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        String type = types[selectedIndex];

        // A fresh Field is built from the form on each save; only an update sets its id, to
        // fieldId.
        Field field = new Field();
        field.setWizardId(wizardId);
        field.setQuestion(question);
        field.setType(type);
        field.setRequired(requiredCheckBox.isChecked());
        field.setOrder(fieldOrder);
        field.setMediaPath(currentMediaPath);

        try {
            if (fieldId != -1) {
                // עדכון שדה קיים
                field.setId(fieldId);
                dbHelper.updateField(field);
                Toast.makeText(this, getString(R.string.field_saved),
                        Toast.LENGTH_SHORT).show();
            } else {
                // יצירת שדה חדש
                dbHelper.insertField(field);
                Toast.makeText(this, getString(R.string.field_created),
                        Toast.LENGTH_SHORT).show();
            }

            // finish runs only after the database call returns. On an exception the form stays
            // open with its input, so the user can try again.
            finish();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error_saving_field) + ": " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Inverse of saveField's index lookup: "date" selects position 2. An unknown or null type
     * matches nothing and leaves the current selection.
     */
    private void setSpinnerSelection(String type) {
        String[] types = {"text", "number", "date", "image", "email", "phone", "yes_no", "qr_barcode", "checkbox"};

        for (int i = 0; i < types.length; i++) {
            if (types[i].equals(type)) {
                if (typeSpinner != null) {
                    typeSpinner.setSelection(i);
                }
                break;
            }
        }
    }

    private void showMediaOptions() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.select_image_title));

            String[] options = {
                    getString(R.string.take_photo_option),
                    getString(R.string.select_from_gallery)
            };

            // Item 0 is take photo and item 1 is the gallery, matching the index test in
            // handleMediaOptionClick where 0 means camera and any other index means gallery.
            builder.setItems(options, new ActionDialogClickListener(this, 0));
            builder.show();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error_media_options),
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void takePhoto() {
        // Without CAMERA permission the prompt is shown and the camera opens later from
        // onRequestPermissionsResult; with the permission it opens now.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // בקש הרשאה
            pendingCameraAction = true;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        } else {
            openCamera();
        }
    }

    private void openCamera() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // resolveActivity returns null when no app can take the picture, which shows no_camera
            // instead of launching.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File imageFile;
                try {
                    // createImageFile keeps the new file in photoPath; it becomes the field's media
                    // only when the camera returns RESULT_OK.
                    imageFile = createImageFile();
                    if (imageFile == null) return;
                } catch (IOException e) {
                    Toast.makeText(this, getString(R.string.error_creating_file),
                            Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return;
                }

                // The authority must equal the one declared for the FileProvider, here the
                // application id plus ".fileprovider". A mismatch makes getUriForFile throw, which
                // the outer catch reports as a camera error.
                photoUri = FileProvider.getUriForFile(
                        this,
                        BuildConfig.APPLICATION_ID + ".fileprovider",
                        imageFile
                );

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                // These flags let the camera app write the full image into the content URI given
                // as EXTRA_OUTPUT.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            } else {
                Toast.makeText(this, getString(R.string.no_camera),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error_opening_camera),
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void pickImage() {
        // From TIRAMISU on, gallery images need READ_MEDIA_IMAGES; earlier versions use
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_EXTERNAL_STORAGE
                : Manifest.permission.READ_MEDIA_IMAGES;

        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            pendingGalleryAction = true;
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    REQUEST_STORAGE_PERMISSION);
        } else {
            openImagePicker();
        }
    }

    /**
     * Once the permission is granted, opens the camera or picker that was waiting for it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as happens when the prompt is interrupted, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (granted && requestCode == REQUEST_CAMERA_PERMISSION && pendingCameraAction) {
            openCamera();
        } else if (granted && requestCode == REQUEST_STORAGE_PERMISSION && pendingGalleryAction) {
            openImagePicker();
        }
        // Both flags are cleared whatever the outcome, so a denial leaves no action waiting.
        pendingCameraAction = false;
        pendingGalleryAction = false;
    }

    private void openImagePicker() {
        try {
            Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickPhotoIntent.setType("image/*");

            // A null resolveActivity result shows no_gallery instead of launching.
            if (pickPhotoIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(pickPhotoIntent, REQUEST_IMAGE_PICK);
            } else {
                Toast.makeText(this, getString(R.string.no_gallery),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error_opening_gallery),
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private File createImageFile() throws IOException {
        // createTempFile adds a random number between the prefix and ".jpg", so names stay unique
        // even within one millisecond. The directory is the app's own external pictures folder.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        photoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code, such as a cancel, leaves currentMediaPath as it was.
        if (resultCode == RESULT_OK) {
            try {
                // The camera returns no data. The image is already at photoPath.
                if (requestCode == REQUEST_IMAGE_CAPTURE) {
                    if (photoPath != null) {
                        currentMediaPath = photoPath;
                        Toast.makeText(this, getString(R.string.image_saved),
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (requestCode == REQUEST_IMAGE_PICK && data != null) {
                    // Gallery picks are kept as a URI string, not a file path, so anything reading
                    // currentMediaPath has to handle both forms.
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        try {
                            // A persistable read grant lets the URI be opened again later. When
                            // the grant cannot be persisted, the exception is ignored and the URI
                            // is still stored.
                            getContentResolver().takePersistableUriPermission(
                                    selectedImage,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                            );
                        } catch (Exception e) {
                        }

                        currentMediaPath = selectedImage.toString();
                        Toast.makeText(this, getString(R.string.image_selected),
                                Toast.LENGTH_SHORT).show();

                    }
                }
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.error_processing_image),
                        Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }
}
