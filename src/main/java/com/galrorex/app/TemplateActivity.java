/*
 * Lets the user turn one wizard into a JSON template, share it as text, or create a new wizard
 * from pasted or file-loaded JSON. The wizard is taken from the wizard_id intent extra, or from a
 * selection dialog when the extra is absent, and is kept in wizardId, where -1 means none is
 * chosen. The static on...Click methods give listener objects a route into the private actions,
 * and those actions hand all JSON work to TemplateExportImport. Picking a file starts another
 * activity whose result arrives in onActivityResult and only fills the import box; the import
 * itself needs a separate button press.
 */
package com.galrorex.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class TemplateActivity extends BaseActivity {

    private DatabaseHelper dbHelper;
    private TemplateExportImport templateHelper;
    /**
     * Id of the wizard to export or share; it is -1 until one is chosen, and export and share
     * refuse to run while it is -1.
     */
    private long wizardId;
    private EditText importTextEdit;
    private TextView exportTextView;

    // Entry points used by the listener classes
    public static void onExportClick(TemplateActivity activity, View view) {
        activity.exportTemplate();
    }

    public static void onImportClick(TemplateActivity activity, View view) {
        activity.importTemplate();
    }

    public static void onShareClick(TemplateActivity activity, View view) {
        activity.shareTemplate();
    }

    public static void onImportFileClick(TemplateActivity activity, View view) {
        activity.importFromFile();
    }

    public static void onWizardSelected(TemplateActivity activity, List<Wizard> wizards, DialogInterface dialog, int which) {
        // which is the row tapped in the dialog, and the dialog's names were built from this same
        // list in the same order, so the index selects the matching wizard.
        activity.wizardId = wizards.get(which).getId();
        activity.loadExportData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);

        dbHelper = new DatabaseHelper(this);
        templateHelper = new TemplateExportImport(this, dbHelper);
        
        // -1 is returned when the extra is missing, and that value triggers the selection dialog
        // below.
        wizardId = getIntent().getLongExtra("wizard_id", -1);
        
        importTextEdit = findViewById(R.id.importTextEdit);
        exportTextView = findViewById(R.id.exportTextView);
        Button exportButton = findViewById(R.id.exportButton);
        Button importButton = findViewById(R.id.importButton);
        Button shareButton = findViewById(R.id.shareTemplateButton);
        Button importFromFileButton = findViewById(R.id.importFromFileButton);

        if (wizardId == -1) {
            // If the dialog is cancelled or there are no wizards, wizardId stays -1 and the export
            // view stays empty.
            showWizardSelectionDialog();
        } else {
            loadExportData();
        }

        // The integer passed to each listener is what tells the four buttons apart.
        exportButton.setOnClickListener(new TemplateClickListener(this, 0));
        importButton.setOnClickListener(new TemplateClickListener(this, 1));
        shareButton.setOnClickListener(new TemplateClickListener(this, 2));
        importFromFileButton.setOnClickListener(new TemplateClickListener(this, 3));
    }

    private void exportTemplate() {
        if (wizardId == -1) {
            Toast.makeText(this, "אנא בחר אשף לייצוא", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Rebuilds the JSON from the database instead of reusing the displayed text, so the view
        // shows current data.
        loadExportData();
        Toast.makeText(this, "תבנית נוצרה בהצלחה", Toast.LENGTH_SHORT).show();
    }

    private void importTemplate() {
        // Trimming makes input that is only whitespace count as empty.
        String json = importTextEdit.getText().toString().trim();
        if (json.isEmpty()) {
            Toast.makeText(this, "אנא הזן תבנית JSON", Toast.LENGTH_SHORT).show();
            return;
        }
        
        try {
            long newWizardId = templateHelper.importWizardFromJson(json);
            // importWizardFromJson returns -1 on any failure and the new row id otherwise; on
            // success this activity closes.
            if (newWizardId > 0) {
                Toast.makeText(this, "תבנית יובאה בהצלחה!", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, "שגיאה בייבוא תבנית", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "תבנית לא תקינה: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadExportData() {
        // Export wizard data to JSON
        String json = templateHelper.exportWizardToJson(wizardId);
        // exportWizardToJson returns null when the wizard no longer exists or when building the
        // JSON throws.
        if (json != null) {
            exportTextView.setText(json);
        } else {
            exportTextView.setText("שגיאה ביצירת תבנית");
        }
    }

    private void shareTemplate() {
        if (wizardId == -1) {
            Toast.makeText(this, "אנא בחר אשף לשיתוף", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // The JSON is generated again here instead of being read from exportTextView, so sharing
        // does not depend on what the view currently shows.
        String json = templateHelper.exportWizardToJson(wizardId);
        if (json == null) {
            Toast.makeText(this, "שגיאה ביצירת תבנית", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Restricting the intent to one fixed package limits which app can receive the text.
        shareIntent.setPackage("com.whatsapp");
        // The shared message is a header line, a blank line, and then the JSON.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "📋 תבנית אשף - בונה אשפים\n\n" + json);
        
        try {
            startActivity(Intent.createChooser(shareIntent, "שתף תבנית בוואטסאפ"));
        } catch (Exception e) {
            Toast.makeText(this, "וואטסאפ לא מותקן", Toast.LENGTH_SHORT).show();
        }
    }

    private void showWizardSelectionDialog() {
        List<Wizard> wizards = dbHelper.getAllWizards();
        // When there are no wizards, no dialog is shown and wizardId stays -1.
        if (wizards.isEmpty()) {
            Toast.makeText(this, "אין אשפים לייצוא. צור אשף תחילה", Toast.LENGTH_SHORT).show();
            return;
        }
        
        String[] wizardNames = new String[wizards.size()];
        for (int i = 0; i < wizards.size(); i++) {
            wizardNames[i] = wizards.get(i).getName();
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("בחר אשף לייצוא");
        builder.setItems(wizardNames, new ActivityDialogClickListener(this, wizards, 1));
        builder.setNegativeButton("ביטול", null);
        builder.show();
    }

    private void importFromFile() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("text/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            
            // resolveActivity returns null when no installed app handles this request for text
            // content, so the picker is launched only when some app can answer it.
            if (intent.resolveActivity(getPackageManager()) != null) {
                // Request code 100 must match the check in onActivityResult.
                startActivityForResult(Intent.createChooser(intent, "בחר קובץ JSON"), 100);
            } else {
                Toast.makeText(this, "אין אפליקציה זמינה לפתיחת קבצים", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "שגיאה בפתיחת בחירת קובץ", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Ignores other request codes, a cancelled picker and results that carry no data.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            // try-with-resources closes the reader and the underlying stream even when reading
            // fails.
            try (InputStream inputStream = getContentResolver().openInputStream(uri);
                 BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inputStream))) {
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line breaks and they are not added back, so the lines are
                    // joined directly; JSON treats breaks between tokens as whitespace, so a
                    // well-formed template still parses.
                    builder.append(line);
                }
                // Only fills the text box; nothing is imported until the import button is pressed.
                importTextEdit.setText(builder.toString());
                Toast.makeText(this, "קובץ נטען בהצלחה", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(this, "שגיאה בקריאת קובץ", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
