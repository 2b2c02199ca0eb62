/*
 * Turns the stored wizards and their fields, read through DatabaseHelper, into two exports: a
 * readable text summary and an indented JSON document. Both walk the data the same way, taking
 * every wizard and then doing a separate field lookup per wizard id. Neither method throws: the
 * summary falls back to an error string and the JSON export to null, so only the JSON form needs a
 * null check. The context is used only to localize type names in the summary.
 */
package com.galrorex.app;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackupHelper {
    private Context context;
    private DatabaseHelper dbHelper;

    public BackupHelper(Context context, DatabaseHelper dbHelper) {
        this.context = context;
        this.dbHelper = dbHelper;
    }

    /**
     * Maps a stored field type key to its localized display label. Unknown keys come back
     * unchanged, and so does every key when there is no context.
     */
    private String getTypeLabel(String type) {
        if (context == null)
            return type;

        switch (type) {
            case "text":
                return context.getString(R.string.text_field);
            case "number":
                return context.getString(R.string.number_field);
            case "phone":
                return context.getString(R.string.phone_field);
            case "email":
                return context.getString(R.string.email_field);
            case "date":
                return context.getString(R.string.date_field);
            case "image":
                return context.getString(R.string.image_field);
            case "yes_no":
                return context.getString(R.string.yes_no_field);
            case "checkbox":
                return context.getString(R.string.checkbox_field);
            default:
                return type;
        }
    }

    public String createBackupSummary() {
        try {
            List<Wizard> wizards = dbHelper.getAllWizards();
            StringBuilder summary = new StringBuilder();

            summary.append("📦 *גיבוי מלא - בונה אשפים*\n");
            summary.append("━━━━━━━━━━━━━━━━\n\n");
            summary.append("📊 סה\"כ אשפים: ").append(wizards.size()).append("\n\n");

            for (Wizard wizard : wizards) {
                List<Field> fields = dbHelper.getFieldsForWizard(wizard.getId());

                summary.append("✨ *").append(wizard.getName()).append("*\n");
                summary.append("📋 שאלות: ").append(fields.size()).append("\n");

                for (int i = 0; i < fields.size(); i++) {
                    Field field = fields.get(i);
                    summary.append("  ").append(i + 1).append(". ")
                            .append(field.getQuestion())
                            .append(" (").append(getTypeLabel(field.getType())).append(")");

                    if (field.isRequired()) {
                        summary.append(" *חובה*");
                    }

                    summary.append("\n");
                }

                summary.append("\n");
            }

            summary.append("━━━━━━━━━━━━━━━━\n");
            // The timestamp is the moment of the call, formatted as day/month/year with 24-hour
            // time in the device's default locale.
            summary.append("נוצר ב: ").append(new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
                    .format(new Date()));
            summary.append("\n");
            summary.append("Created by studio.example");

            return summary.toString();
        } catch (Exception e) {
            // Any failure, including a database error, returns a fixed message in place of the
            // summary rather than propagating.
            e.printStackTrace();
            return "שגיאה ביצירת סיכום גיבוי";
        }
    }

    /**
     * Top level holds version, backup_date in epoch milliseconds, app_name, a wizards array and
     * total_wizards. Each wizard holds id, name, created_at and a fields array whose objects carry
     * id, question, type, required, order and options.
     */
    public String createFullBackup() {
        try {
            JSONObject backup = new JSONObject();

            // Metadata
            backup.put("version", "1.0");
            backup.put("backup_date", System.currentTimeMillis());
            backup.put("app_name", "בונה אשפים");

            // Get all data
            List<Wizard> wizards = dbHelper.getAllWizards();
            JSONArray wizardsArray = new JSONArray();

            for (Wizard wizard : wizards) {
                JSONObject wizardObj = new JSONObject();

                wizardObj.put("id", wizard.getId());
                wizardObj.put("name", wizard.getName());
                wizardObj.put("created_at", wizard.getCreatedAt());

                // Get fields for this wizard
                List<Field> fields = dbHelper.getFieldsForWizard(wizard.getId());
                JSONArray fieldsArray = new JSONArray();

                for (Field field : fields) {
                    JSONObject fieldObj = new JSONObject();

                    fieldObj.put("id", field.getId());
                    fieldObj.put("question", field.getQuestion());
                    fieldObj.put("type", field.getType());
                    fieldObj.put("required", field.isRequired());
                    fieldObj.put("order", field.getOrder());

                    // Null options are written as an empty string so that every field object
                    // carries the options key. JSONObject.put with a null value would remove the
                    // key instead.
                    if (field.getOptions() != null) {
                        fieldObj.put("options", field.getOptions());
                    } else {
                        fieldObj.put("options", "");
                    }

                    fieldsArray.put(fieldObj);
                }

                wizardObj.put("fields", fieldsArray);
                wizardsArray.put(wizardObj);
            }

            backup.put("wizards", wizardsArray);
            // total_wizards equals the length of the wizards array, since every wizard read is
            // appended to it.
            backup.put("total_wizards", wizards.size());

            // Return formatted JSON
            return backup.toString(2); // 2 spaces indentation

        } catch (Exception e) {
            // Null signals failure here, unlike the summary, which returns error text.
            e.printStackTrace();
            return null;
        }
    }

}
