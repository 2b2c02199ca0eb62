/*
 * Drives the screen for creating or editing a wizard: a name box, the list of its fields, an
 * add-field button and a save button. onCreate wires the views, FieldAdapter and DatabaseHelper,
 * then reads a "wizard_id" extra where -1 means a new, unsaved wizard. Saving either inserts the
 * wizard and keeps the returned id or renames the existing row, and fields can only be added
 * through FieldEditorActivity once such an id exists. loadFields reloads rows from the database
 * into the adapter and switches between the list and the empty-state view; onResume calls it so
 * fields changed in the editor show up on return.
 */
package com.galrorex.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class GalroRexActivity extends BaseActivity {

    /**
     * The -1 sentinel marks a wizard not yet stored; loadFields, onResume and showAddFieldDialog
     * all test for it, and saveWizard replaces it with the id returned by insertWizard.
     */
    private long wizardId = -1;  // Use long for database IDs
    private EditText wizardNameEditText;
    private RecyclerView fieldsRecyclerView;
    private TextView emptyFieldsView;
    private FieldAdapter fieldAdapter;
    private DatabaseHelper dbHelper;

    // Entry points used by the listener class
    public static void onAddFieldClick(GalroRexActivity activity, View view) {
        // Forwards to the private handler; onCreate attaches a GalroRexClickListener with code 0
        // to the add-field button.
        activity.onAddFieldClick(view);
    }

    public static void onSaveClick(GalroRexActivity activity, View view) {
        // Forwards to the private handler; onCreate attaches a GalroRexClickListener with code 1
        // to the save button.
        activity.onSaveClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup shows a long toast with the message and closes the screen, so
        // a half-wired editor is never left open.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_wizard_builder);

            // Setup Toolbar
            try {
                // Toolbar errors are only printed, so the rest of setup still runs, just without
                // an action bar or up arrow.
                Toolbar toolbar = findViewById(R.id.toolbar);
                if (toolbar != null) {
                    setSupportActionBar(toolbar);
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setTitle("בונה אשף");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Created before loadWizard runs so the wizard can be read; later methods still
            // re-create it if it is null.
            dbHelper = new DatabaseHelper(this);

            wizardNameEditText = findViewById(R.id.wizardNameEditText);
            fieldsRecyclerView = findViewById(R.id.fieldsRecyclerView);
            emptyFieldsView = findViewById(R.id.emptyFieldsView);

            FloatingActionButton addFieldFab = findViewById(R.id.addFieldFab);

            // Setup RecyclerView
            if (fieldsRecyclerView != null) {
                // The adapter is created only when the list view exists; otherwise fieldAdapter
                // stays null, loadFields skips handing it data and showAddFieldDialog sends a
                // field order of 0.
                fieldsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                fieldAdapter = new FieldAdapter(this, dbHelper);
                fieldsRecyclerView.setAdapter(fieldAdapter);
            }

            // Check if editing existing wizard
            wizardId = getIntent().getLongExtra("wizard_id", -1);
            // A missing extra yields the default -1, meaning create mode; any other id, for
            // example 7, loads that wizard's name and fields.
            if (wizardId != -1) {
                loadWizard();
            }

            // Setup button listeners
            if (addFieldFab != null) {
                addFieldFab.setOnClickListener(new GalroRexClickListener(this, 0));
            }

            // Looked up as a plain View, so the click listener is attached whatever widget type
            // the layout uses.
            View saveButtonView = findViewById(R.id.saveButton);
            if (saveButtonView != null) {
                saveButtonView.setOnClickListener(new GalroRexClickListener(this, 1));
            }

        } catch (Exception e) {
            Toast.makeText(this, "שגיאה בטעינת המסך: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // The toolbar's up arrow closes the screen the same way back does; every other item
            // goes to the superclass.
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
     * Load existing wizard for editing
     */
    private void loadWizard() {
        try {
            if (dbHelper == null) {
                dbHelper = new DatabaseHelper(this);
            }
            
            Wizard wizard = dbHelper.getWizard(wizardId);
            
            // If no row comes back for the id or the name box is missing, neither the name nor the
            // fields are loaded, while wizardId keeps the value from the intent.
            if (wizard != null && wizardNameEditText != null) {
                wizardNameEditText.setText(wizard.getName());
                loadFields();
            }
        } catch (Exception e) {
            Toast.makeText(this, "שגיאה בטעינת האשף", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Handle add field button click
     */
    private void onAddFieldClick(View v) {
        try {
            showAddFieldDialog();
        } catch (Exception e) {
            Toast.makeText(this, "שגיאה בפתיחת מסך הוספת שדה", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void onSaveClick(View v) {
        try {
            saveWizard();
        } catch (Exception e) {
            Toast.makeText(this, "שגיאה בשמירת האשף", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Save/update wizard name
     */
    private void saveWizard() {
        try {
            // Without the name box there is nothing to read, so the save returns without any
            // message.
            if (wizardNameEditText == null) {
                return;
            }
            
            String name = wizardNameEditText.getText().toString().trim();

            // Trimming first means a name made only of spaces counts as empty and is rejected with
            // a prompt instead of being stored.
            if (name.isEmpty()) {
                Toast.makeText(this, "אנא הזן שם לאשף", Toast.LENGTH_SHORT).show();
                return;
            }

            if (dbHelper == null) {
                dbHelper = new DatabaseHelper(this);
            }

            // The first save inserts and stores the new row id, so a second save on the same
            // screen renames that row instead of inserting again, and the add-field button stops
            // asking for a save.
            if (wizardId == -1) {
                // Insert new wizard and keep its new ID
                wizardId = dbHelper.insertWizard(name);
                Toast.makeText(this, "האשף נוצר בהצלחה", Toast.LENGTH_SHORT).show();
            } else {
                // Update the existing wizard's name
                dbHelper.updateWizardName(wizardId, name);
                Toast.makeText(this, "האשף עודכן בהצלחה", Toast.LENGTH_SHORT).show();
            }

            // Refresh fields list to show current state
            loadFields();

        } catch (Exception e) {
            Toast.makeText(this, "שגיאה בשמירת האשף: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Open the field editor for a new field
     */
    private void showAddFieldDialog() {
        try {
            // A field needs a parent wizard id, so adding is blocked until the wizard has been
            // saved once.
            if (wizardId == -1) {
                Toast.makeText(this, "אנא שמור את האשף תחילה", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(this, FieldEditorActivity.class);
            intent.putExtra("wizard_id", wizardId);
            if (fieldAdapter != null) {
                // The new field's order is the current row count: a wizard showing 3 fields, at
                // orders 0 to 2, sends order 3 so the new field goes last.
                intent.putExtra("field_order", fieldAdapter.getItemCount());
            } else {
                intent.putExtra("field_order", 0);
            }
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
            Toast.makeText(this, "שגיאה בפתיחת מסך הוספת שדה", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreate, so a wizard opened for editing has its fields loaded
        // twice, once by loadWizard and once here.
        try {
            // Refresh fields when returning from FieldEditorActivity
            if (wizardId != -1) {
                loadFields();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load fields for current wizard
     */
    public void loadFields() {
        try {
            // Does nothing for a new, unsaved wizard or when the helper is missing, so the list
            // keeps whatever it showed before.
            if (dbHelper == null || wizardId == -1) {
                return;
            }

            List<Field> fields = dbHelper.getFieldsForWizard(wizardId);
            
            if (fieldAdapter != null) {
                // The adapter receives the list before the visibility switch, including when it is
                // null or empty.
                fieldAdapter.setFields(fields);
            }

            // Null and empty both hide the list and show the empty-state view; one or more fields
            // do the reverse.
            if (fields == null || fields.isEmpty()) {
                if (fieldsRecyclerView != null) {
                    fieldsRecyclerView.setVisibility(View.GONE);
                }
                if (emptyFieldsView != null) {
                    emptyFieldsView.setVisibility(View.VISIBLE);
                }
            } else {
                if (fieldsRecyclerView != null) {
                    fieldsRecyclerView.setVisibility(View.VISIBLE);
                }
                if (emptyFieldsView != null) {
                    emptyFieldsView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, "שגיאה בטעינת השדות", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

}
