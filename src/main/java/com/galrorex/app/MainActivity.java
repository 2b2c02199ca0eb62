/*
 * Shows the stored wizards in a list that is filtered as the user types, and routes the two
 * buttons, the menu and its dialogs to other screens or to the backup and language actions.
 * onCreate builds the views and the adapter once, and onResume reloads the list from
 * DatabaseHelper each time the screen comes back, applying the search text again. Listener objects
 * created here are given this activity and reach its private handlers through the public static
 * entry points. A backup is written as a JSON file to app storage and can then be shared through
 * FileProvider, while a language change is saved through LocaleHelper and the activity is
 * recreated.
 */
package com.galrorex.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The launcher screen: the searchable wizard list, the buttons that create a wizard or open the
 * templates, and the menu with statistics, backup, language and about.
 */
public class MainActivity extends BaseActivity {

    /**
     * Set in onCreate and kept for the activity's life; loadWizards and the backup handlers use it
     * after onCreate has set it.
     */
    private DatabaseHelper dbHelper;
    private WizardAdapter wizardAdapter;
    private RecyclerView wizardsRecyclerView;
    private TextView emptyView;
    private EditText searchEditText;

    // Entry points used by the listener classes
    public static void openGalroRex(MainActivity activity, View view) {
        activity.openGalroRex(view);
    }

    public static void openTemplates(MainActivity activity, View view) {
        activity.openTemplates(view);
    }

    /**
     * which is the dialog's item position and is passed on unchanged; onBackupOptionSelected reads
     * 0 as the summary share.
     */
    public static void onBackupOptionSelected(MainActivity activity, DialogInterface dialog, int which) {
        activity.onBackupOptionSelected(dialog, which);
    }

    public static void onShareBackupFileChosen(MainActivity activity, File file, DialogInterface dialog, int which) {
        activity.onShareBackupFileChosen(file, dialog, which);
    }

    /**
     * Needs no activity: it only dismisses the dialog, whichever button was pressed.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * codes and current are captured when the dialog is built, so which indexes codes in the same
     * order as the names shown.
     */
    public static void onLanguageChosen(MainActivity activity, String[] codes, String current, DialogInterface dialog, int which) {
        activity.onLanguageChosen(codes, current, dialog, which);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is caught and shown as a toast instead of ending the launch,
        // and fields after the failing step stay null.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);

            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                // The label from the manifest follows the device language, not the chosen one.
                setTitle(getString(R.string.app_name));
            }

            // The adapter gets the same helper instance, so the list and its deletions use one
            // database helper.
            dbHelper = new DatabaseHelper(this);
            emptyView = findViewById(R.id.emptyView);
            wizardsRecyclerView = findViewById(R.id.wizardsRecyclerView);
            wizardsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            wizardAdapter = new WizardAdapter(this, dbHelper);
            wizardsRecyclerView.setAdapter(wizardAdapter);

            searchEditText = findViewById(R.id.searchEditText);
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Filtering runs on every keystroke, and loadWizards applies the box's text
                    // again after a reload.
                    wizardAdapter.filter(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // The second argument tells the two listeners apart: 0 for the create button and 1 for
            // the templates button.
            findViewById(R.id.createWizardButton).setOnClickListener(new MainClickListener(this, 0));
            findViewById(R.id.templatesButton).setOnClickListener(new MainClickListener(this, 1));
        } catch (Exception e) {
            Toast.makeText(this, "שגיאה בטעינת המסך: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Wizards made in the builder or imported as templates show on return.
        loadWizards();
    }

    /**
     * Refills the list from the database, newest first, and shows the empty text when there are
     * none. WizardAdapter calls it after a delete.
     */
    public void loadWizards() {
        try {
            List<Wizard> wizards = dbHelper.getAllWizards();
            wizardAdapter.setWizards(wizards);
            // setWizards drops the filter, so the search box's text is applied again.
            wizardAdapter.filter(searchEditText.getText().toString());
            // Visibility follows the full list from the database, not the filtered one, so a
            // search with no match shows an empty list rather than the empty text.
            emptyView.setVisibility(wizards.isEmpty() ? View.VISIBLE : View.GONE);
            wizardsRecyclerView.setVisibility(wizards.isEmpty() ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            // A failure is shown as a short toast with the exception message, and the screen stays
            // open.
            Toast.makeText(this, getString(R.string.error_generic, e.getMessage()), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids are compared in an if chain, and any item not matched here goes to the superclass.
        int id = item.getItemId();
        if (id == R.id.action_statistics) {
            startActivity(new Intent(this, StatisticsActivity.class));
            return true;
        } else if (id == R.id.action_backup) {
            showBackupOptions();
            return true;
        } else if (id == R.id.action_language) {
            showLanguageDialog();
            return true;
        } else if (id == R.id.action_about) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the builder with no wizard id, so it starts a new wizard.
     */
    private void openGalroRex(View view) {
        startActivity(new Intent(this, GalroRexActivity.class));
    }

    private void openTemplates(View view) {
        startActivity(new Intent(this, TemplateActivity.class));
    }

    private void showBackupOptions() {
        // Order matters: onBackupOptionSelected treats position 0 as the summary share and every
        // other position as the file save.
        String[] options = {
                getString(R.string.backup_share_summary),
                getString(R.string.backup_save_file)
        };
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.backup))
                .setItems(options, new ActionDialogClickListener(this, 1))
                .show();
    }

    /**
     * 0 shares the text summary, any other position writes the full JSON backup to a file.
     */
    private void onBackupOptionSelected(DialogInterface dialog, int which) {
        BackupHelper backupHelper = new BackupHelper(this, dbHelper);
        if (which == 0) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, backupHelper.createBackupSummary());
            startActivity(Intent.createChooser(intent, getString(R.string.backup)));
            return;
        }
        // A null result is treated as failure, so a toast is shown and no file is written.
        String json = backupHelper.createFullBackup();
        if (json == null) {
            Toast.makeText(this, getString(R.string.backup_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        // The file goes in app-private storage and is named with the current time in milliseconds,
        // so backups made at different moments get different names.
        File file = new File(getFilesDir(), "wizard_backup_" + System.currentTimeMillis() + ".json");
        // UTF-8 bytes keep non-Latin text such as Hebrew wizard names intact, and
        // try-with-resources closes the stream even when write throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.backup_failed), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            // Returning here skips the saved dialog, so the share offer is only made after the
            // write succeeded.
            return;
        }
        // The positive button's listener is given this activity and the file just written.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.backup))
                .setMessage(getString(R.string.backup_saved, file.getName()))
                .setPositiveButton(getString(R.string.share), new ActivityDialogClickListener(this, file, 0))
                .setNegativeButton(getString(R.string.close), new MainDialogClickListener())
                .show();
    }

    private void onShareBackupFileChosen(File file, DialogInterface dialog, int which) {
        try {
            // The authority must match the FileProvider declared for the app and the file must lie
            // in a path it shares, or getUriForFile throws IllegalArgumentException, which is
            // caught below.
            Uri uri = FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/json");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Without this flag the app that receives the intent could not read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error_sharing, e.getMessage()), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void showLanguageDialog() {
        // codes and names are parallel arrays, so the position picked among the names indexes the
        // matching code.
        String[] codes = {"he", "en"};
        String[] names = {getString(R.string.hebrew), getString(R.string.english)};
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.language))
                .setItems(names, new MultiDialogClickListener(this, codes, LocaleHelper.getLanguage(this), 0))
                .show();
    }

    /**
     * A different choice is saved and the screen is recreated in it; the current one changes
     * nothing.
     */
    private void onLanguageChosen(String[] codes, String current, DialogInterface dialog, int which) {
        // For example, picking the second row gives which 1 and chosen "en"; if current is already
        // "en", nothing happens.
        String chosen = codes[which];
        if (!chosen.equals(current)) {
            LocaleHelper.setLocale(this, chosen);
            // recreate rebuilds the activity so its views and strings load again under the new
            // configuration; without it the open screen would keep its old texts and direction.
            recreate();
        }
    }
}
