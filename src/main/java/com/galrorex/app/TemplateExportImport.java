/*
 * Converts a wizard and its fields to a JSON string, and builds a new wizard from such a string,
 * with DatabaseHelper doing every read and write. The format is an object holding version,
 * wizard_name, created_at and a fields array whose items carry question, type, required and order.
 * Import reads only wizard_name and fields, so version and created_at are written but never
 * checked, and media paths are neither exported nor restored. Both methods catch every exception
 * and report failure through their return value: null for export and -1 for import.
 */
package com.galrorex.app;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateExportImport {
    
    private Context context;
    private DatabaseHelper dbHelper;
    
    public TemplateExportImport(Context context, DatabaseHelper dbHelper) {
        this.context = context;
        this.dbHelper = dbHelper;
    }
    
    /**
     * Export wizard to JSON template
     */
    public String exportWizardToJson(long wizardId) {
        try {
            Wizard wizard = dbHelper.getWizard(wizardId);
            // A missing wizard gives null, the same result as an exception.
            if (wizard == null) return null;
            
            List<Field> fields = dbHelper.getFieldsForWizard(wizardId);
            
            JSONObject json = new JSONObject();
            json.put("version", "1.0");
            json.put("wizard_name", wizard.getName());
            json.put("created_at", wizard.getCreatedAt());
            
            JSONArray fieldsArray = new JSONArray();
            for (Field field : fields) {
                JSONObject fieldObj = new JSONObject();
                fieldObj.put("question", field.getQuestion());
                fieldObj.put("type", field.getType());
                fieldObj.put("required", field.isRequired());
                // The stored order value is written as is, and import restores it from this key,
                // not from the item's position in the array.
                fieldObj.put("order", field.getOrder());
                fieldsArray.put(fieldObj);
            }
            json.put("fields", fieldsArray);
            
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Import wizard from JSON template
     */
    public long importWizardFromJson(String jsonString) {
        // Stays -1 until the wizard row exists, so the catch deletes only a wizard that this call
        // inserted.
        long wizardId = -1;
        try {
            JSONObject json = new JSONObject(jsonString);
            // getString throws if wizard_name is missing, and that happens before anything is
            // inserted.
            String wizardName = json.getString("wizard_name");
            
            // The wizard row is inserted before any field is parsed. If a later field fails, -1 is
            // returned and the wizard is deleted with the fields inserted so far.
            wizardId = dbHelper.insertWizard(wizardName);
            
            JSONArray fieldsArray = json.getJSONArray("fields");
            for (int i = 0; i < fieldsArray.length(); i++) {
                JSONObject fieldObj = fieldsArray.getJSONObject(i);
                
                Field field = new Field();
                field.setWizardId(wizardId);
                field.setQuestion(fieldObj.getString("question"));
                field.setType(fieldObj.getString("type"));
                // A missing or mistyped key in any field throws here and triggers the rollback
                // below.
                field.setRequired(fieldObj.getBoolean("required"));
                field.setOrder(fieldObj.getInt("order"));
                // Templates carry no media, so imported fields start without a media path.
                field.setMediaPath(null);
                
                dbHelper.insertField(field);
            }
            
            return wizardId;
        } catch (Exception e) {
            e.printStackTrace();
            if (wizardId != -1) dbHelper.deleteWizard(wizardId);
            return -1;
        }
    }
}
