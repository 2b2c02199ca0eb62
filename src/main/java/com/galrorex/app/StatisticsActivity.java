/*
 * Shows summary statistics over every stored wizard: the wizard count, the field count, the
 * average number of fields per wizard, a breakdown of fields by type and a short list of wizard
 * names. onCreate binds the five text views and then calls loadStatistics once. loadStatistics
 * reads all wizards through DatabaseHelper, queries each wizard's fields, and writes the formatted
 * results into the views. The figures are computed in onCreate and are not refreshed while the
 * screen stays open.
 */
package com.galrorex.app;

import android.os.Bundle;
import android.widget.TextView;

import java.util.List;

public class StatisticsActivity extends BaseActivity {

    private DatabaseHelper dbHelper;
    private TextView totalWizardsView;
    private TextView totalFieldsView;
    private TextView avgFieldsView;
    private TextView fieldTypesView;
    private TextView recentWizardsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);

        dbHelper = new DatabaseHelper(this);

        totalWizardsView = findViewById(R.id.totalWizardsView);
        totalFieldsView = findViewById(R.id.totalFieldsView);
        avgFieldsView = findViewById(R.id.avgFieldsView);
        fieldTypesView = findViewById(R.id.fieldTypesView);
        recentWizardsView = findViewById(R.id.recentWizardsView);

        // Must run after the views are bound above, because loadStatistics writes into all five of
        // them.
        loadStatistics();
    }

    private void loadStatistics() {
        List<Wizard> wizards = dbHelper.getAllWizards();
        
        // חישוב סטטיסטיקות
        int totalWizards = wizards.size();
        int totalFields = 0;
        int textFields = 0, numberFields = 0, dateFields = 0, imageFields = 0, emailFields = 0, phoneFields = 0, yesNoFields = 0;
        
        for (Wizard wizard : wizards) {
            // This is one database query per wizard, and each field list is used only to count its
            // fields and tally their types.
            List<Field> fields = dbHelper.getFieldsForWizard(wizard.getId());
            totalFields += fields.size();
            
            for (Field field : fields) {
                // A type outside these cases still adds to totalFields but to no breakdown line,
                // so the breakdown can sum to less than the total: for fields typed text, checkbox
                // and rating, the total is 3 but only text 1 and yes/no 1 are listed.
                switch (field.getType()) {
                    case "text": textFields++; break;
                    case "number": numberFields++; break;
                    case "date": dateFields++; break;
                    case "image": imageFields++; break;
                    case "email": emailFields++; break;
                    case "phone": phoneFields++; break;
                    // yes_no and checkbox fall through to the same counter, so they appear as one
                    // category.
                    case "yes_no":
                    case "checkbox": yesNoFields++; break;
                }
            }
        }
        
        // עדכון תצוגה
        totalWizardsView.setText(getString(R.string.total_wizards, totalWizards));
        totalFieldsView.setText(getString(R.string.total_fields, totalFields));
        // The zero check avoids dividing by zero when there are no wizards; 7 fields over 3
        // wizards gives 2.333..., and the avg_fields string resource decides how that is
        // formatted.
        double avgFields = totalWizards > 0 ? (double) totalFields / totalWizards : 0;
        avgFieldsView.setText(getString(R.string.avg_fields, avgFields));
        
        // פירוט סוגי שדות
        StringBuilder typesBreakdown = new StringBuilder();
        typesBreakdown.append(getString(R.string.field_types_breakdown)).append("\n");
        // Each type line appears only when its count is above zero, so with no fields only the
        // heading is shown.
        if (textFields > 0) typesBreakdown.append("• ").append(getString(R.string.text_field)).append(": ").append(textFields).append("\n");
        if (numberFields > 0) typesBreakdown.append("• ").append(getString(R.string.number_field)).append(": ").append(numberFields).append("\n");
        if (dateFields > 0) typesBreakdown.append("• ").append(getString(R.string.date_field)).append(": ").append(dateFields).append("\n");
        if (imageFields > 0) typesBreakdown.append("• ").append(getString(R.string.image_field)).append(": ").append(imageFields).append("\n");
        if (emailFields > 0) typesBreakdown.append("• ").append(getString(R.string.email_field)).append(": ").append(emailFields).append("\n");
        if (phoneFields > 0) typesBreakdown.append("• ").append(getString(R.string.phone_field)).append(": ").append(phoneFields).append("\n");
        if (yesNoFields > 0) typesBreakdown.append("• ").append(getString(R.string.yes_no_field)).append(": ").append(yesNoFields).append("\n");
        fieldTypesView.setText(typesBreakdown.toString());
        
        // אשפים אחרונים
        StringBuilder recentWizards = new StringBuilder();
        recentWizards.append(getString(R.string.recent_wizards)).append("\n");
        // Lists at most five names, taken from the front of the list in the order getAllWizards
        // returns them; with two wizards both are shown, and with none only the heading.
        int count = Math.min(5, wizards.size());
        for (int i = 0; i < count; i++) {
            Wizard wizard = wizards.get(i);
            recentWizards.append("• ").append(wizard.getName()).append("\n");
        }
        recentWizardsView.setText(recentWizards.toString());
    }
}
