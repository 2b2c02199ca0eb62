/*
 * Shows a wizard's fields as rows in a RecyclerView and turns each row's buttons into edit, delete
 * and reorder actions. onBindViewHolder fills a row and hands this adapter, plus the row's Field
 * or bound position, to listener objects, which call back in through the public static entry
 * points. Moves and deletes write to DatabaseHelper first, then change the in-memory list and
 * notify RecyclerView, and finally call GalroRexActivity.loadFields. Editing leaves the adapter
 * and opens FieldEditorActivity with the field's ids.
 */
package com.galrorex.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FieldAdapter extends RecyclerView.Adapter<FieldAdapter.ViewHolder> {

    /**
     * Holds the caller's list itself after setFields, not a copy. moveFieldUp, moveFieldDown and
     * deleteField call set and remove on it, so the list passed in must be mutable. It starts
     * empty, so getItemCount returns 0 before the first setFields.
     */
    private List<Field> fields;
    private GalroRexActivity activity;
    private DatabaseHelper dbHelper;

    public FieldAdapter(GalroRexActivity activity, DatabaseHelper dbHelper) {
        this.activity = activity;
        this.dbHelper = dbHelper;
        this.fields = new ArrayList<>();
    }

    // Entry points used by the listener classes
    public static void handleItemClick(FieldAdapter adapter, Field field, View view) {
        adapter.handleItemClick(field, view);
    }

    public static void handleEditClick(FieldAdapter adapter, Field field, View view) {
        adapter.handleEditClick(field, view);
    }

    public static void handleMoveUpClick(FieldAdapter adapter, int position, View view) {
        adapter.handleMoveUpClick(position, view);
    }

    public static void handleMoveDownClick(FieldAdapter adapter, int position, View view) {
        adapter.handleMoveDownClick(position, view);
    }

    public static void handleDeleteClick(FieldAdapter adapter, Field field, int position, View view) {
        adapter.handleDeleteClick(field, position, view);
    }

    /**
     * The dialog and which arguments are not used; a confirmed delete goes straight to deleteField
     * with the field and position bound when the dialog was built.
     */
    public static void handleDeleteConfirm(FieldAdapter adapter, Field field, int position, DialogInterface dialog, int which) {
        adapter.deleteField(field, position);
    }

    /**
     * Stores the reference and redraws every row, so later moves and deletes change the caller's
     * list too.
     */
    public void setFields(List<Field> fields) {
        this.fields = fields;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_field, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Field field = fields.get(position);

        holder.questionTextView.setText(field.getQuestion());
        holder.typeTextView.setText(getTypeLabel(field.getType()));
        holder.requiredTextView.setText(field.isRequired() ?
                activity.getString(R.string.required) :
                activity.getString(R.string.optional));

        // הצג/הסתר כפתורי תזוזה
        holder.btnMoveUp.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        // With three rows, row 0 hides the up button, row 2 hides the down button and row 1 shows
        // both; a single row shows neither. These checks depend on the position, which is why rows
        // are rebound after a move or delete.
        holder.btnMoveDown.setVisibility(position < fields.size() - 1 ? View.VISIBLE : View.GONE);

        // מאזיני לחיצות
        holder.btnEdit.setOnClickListener(new FieldClickListener(this, field, 1));
        // Each listener captures the Field and the position as they are at this bind. A row's
        // position changes when items move or are removed, so the adapter rebinds the affected
        // rows to refresh these captured values.
        holder.btnDelete.setOnClickListener(new AdapterClickListener(this, field, position, 0));
        holder.btnMoveUp.setOnClickListener(new FieldPositionClickListener(this, position, 0));
        holder.btnMoveDown.setOnClickListener(new FieldPositionClickListener(this, position, 1));

        // לחיצה על כל הפריט
        holder.itemView.setOnClickListener(new FieldClickListener(this, field, 0));
    }

    /**
     * מטפל בלחיצה על פריט
     */
    private void handleItemClick(Field field, View view) {
        try {
            // A field_id other than -1 makes FieldEditorActivity load and update this field
            // instead of creating one. wizard_id is passed too, because the editor finds the field
            // by scanning that wizard's fields. A failure is only printed, so a click can have no
            // visible effect.
            Intent intent = new Intent(activity, FieldEditorActivity.class);
            intent.putExtra("field_id", field.getId());
            intent.putExtra("wizard_id", field.getWizardId());
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * מטפל בלחיצה על כפתור עריכה
     */
    private void handleEditClick(Field field, View view) {
        try {
            // Same intent and fade transition as handleItemClick, so the edit button and a tap on
            // the row open the same editor.
            Intent intent = new Intent(activity, FieldEditorActivity.class);
            intent.putExtra("field_id", field.getId());
            intent.putExtra("wizard_id", field.getWizardId());
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * מטפל בלחיצה על כפתור מחיקה
     */
    private void handleDeleteClick(Field field, int position, View view) {
        showDeleteDialog(field, position);
    }

    /**
     * מטפל בלחיצה על כפתור הזז למעלה
     */
    private void handleMoveUpClick(int position, View view) {
        if (position > 0) {
            moveFieldUp(position);
        }
    }

    /**
     * מטפל בלחיצה על כפתור הזז למטה
     */
    private void handleMoveDownClick(int position, View view) {
        // fields.size() - 1 is the last index, so the last row cannot move down. On an empty list
        // the bound is -1 and nothing moves.
        if (position < fields.size() - 1) {
            moveFieldDown(position);
        }
    }

    /**
     * מחזיר תווית לסוג שדה
     */
    private String getTypeLabel(String type) {
        // Maps a stored type key to its localized label; for example "yes_no" gives the
        // yes_no_field string. Without an activity, and for any key not listed, the raw key is
        // shown unchanged, so "video" stays "video". The keys match the types array that
        // FieldEditorActivity saves.
        if (activity == null) return type;

        switch (type) {
            case "text": return activity.getString(R.string.text_field);
            case "number": return activity.getString(R.string.number_field);
            case "date": return activity.getString(R.string.date_field);
            case "image": return activity.getString(R.string.image_field);
            case "email": return activity.getString(R.string.email_field);
            case "phone": return activity.getString(R.string.phone_field);
            case "yes_no": return activity.getString(R.string.yes_no_field);
            case "qr_barcode": return activity.getString(R.string.qr_barcode_field);
            case "checkbox": return activity.getString(R.string.checkbox_field);
            default: return type;
        }
    }

    /**
     * מזיז שדה מעלה
     */
    private void moveFieldUp(int position) {
        if (position <= 0) return;

        try {
            Field currentField = fields.get(position);
            Field previousField = fields.get(position - 1);

            // The database swap runs first. If it throws, the catch is reached before the list or
            // the view changes, so only a toast appears.
            dbHelper.swapFieldOrders(currentField.getId(), previousField.getId());

            // עדכן את הרשימה המקומית
            fields.set(position, previousField);
            fields.set(position - 1, currentField);

            // Example: moving position 2 up animates row 2 into slot 1. Both rows are then
            // rebound, so each holder's captured position and up/down visibility match its new
            // slot.
            notifyItemMoved(position, position - 1);
            notifyItemChanged(position - 1);
            notifyItemChanged(position);

            // רענן מהמסד כדי לוודא שהכל מעודכן
            activity.loadFields();

        } catch (Exception e) {
            Toast.makeText(activity, "שגיאה בהזזת השדה: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * מזיז שדה מטה
     */
    private void moveFieldDown(int position) {
        if (position >= fields.size() - 1) return;

        try {
            Field currentField = fields.get(position);
            Field nextField = fields.get(position + 1);

            dbHelper.swapFieldOrders(currentField.getId(), nextField.getId());

            // עדכן את הרשימה המקומית
            fields.set(position, nextField);
            fields.set(position + 1, currentField);

            // Mirrors moveFieldUp with the row below: moving position 0 down swaps rows 0 and 1,
            // then rebinds both.
            notifyItemMoved(position, position + 1);
            notifyItemChanged(position);
            notifyItemChanged(position + 1);

            // רענן מהמסד כדי לוודא שהכל מעודכן
            activity.loadFields();

        } catch (Exception e) {
            Toast.makeText(activity, "שגיאה בהזזת השדה: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * מוחק שדה
     */
    private void deleteField(Field field, int position) {
        try {
            // The wizard id and order come from the Field object and are handed to
            // reorderFieldsAfterDelete once the database row is gone.
            long wizardId = field.getWizardId();
            int order = field.getOrder();

            dbHelper.deleteField(field.getId());
            dbHelper.reorderFieldsAfterDelete(wizardId, order);

            // position must still index this field, since it was captured when the delete dialog
            // was built.
            fields.remove(position);
            notifyItemRemoved(position);
            // Rebinds the rows from position onward so their captured positions and move-button
            // visibility match the shorter list. For example, deleting row 1 of 4 makes the old
            // row 2 bind as row 1.
            notifyItemRangeChanged(position, fields.size());

            activity.loadFields();

            Toast.makeText(activity, "השדה נמחק בהצלחה", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(activity, "שגיאה במחיקת השדה: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * מציג דיאלוג אישור מחיקה
     */
    private void showDeleteDialog(Field field, int position) {
        // Nothing is deleted until the positive button's listener runs. The negative button has no
        // listener and only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("מחיקת שדה");
        builder.setMessage("האם אתה בטוח שברצונך למחוק את השדה:\n\"" + field.getQuestion() + "\"?");
        builder.setPositiveButton("מחק", new AdapterDialogListener(this, field, position, 0));
        builder.setNegativeButton("ביטול", null);
        builder.show();
    }

    @Override
    public int getItemCount() {
        return fields.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding only sets text, visibility and
     * listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView questionTextView;
        TextView typeTextView;
        TextView requiredTextView;
        Button btnEdit, btnDelete, btnMoveUp, btnMoveDown;

        public ViewHolder(View itemView) {
            super(itemView);

            questionTextView = itemView.findViewById(R.id.questionText);
            typeTextView = itemView.findViewById(R.id.typeText);
            requiredTextView = itemView.findViewById(R.id.requiredText);
            btnEdit = itemView.findViewById(R.id.btnEdit);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            btnMoveUp = itemView.findViewById(R.id.btnMoveUp);
            btnMoveDown = itemView.findViewById(R.id.btnMoveDown);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull FieldAdapter.ViewHolder holder) {
        // Runs whenever a row is attached, including recycled rows scrolling back into view. Each
        // row starts transparent and fades to opaque over 300 ms on a decelerating curve.
        holder.itemView.setAlpha(0f);
        holder.itemView.animate()
                .alpha(1f)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }
}
