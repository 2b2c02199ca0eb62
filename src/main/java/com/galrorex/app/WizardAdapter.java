/*
 * Backs the main wizard list by keeping the full list from setWizards and a filtered copy from
 * which every row, count and stable id is read, narrowed by filter with a case-insensitive name
 * match. On each bind, the row and its share button get WizardAdapterClickListener objects, a long
 * press starts WizardRunnerActivity, and the delete button gets an AdapterClickListener. Listener
 * objects call back through the static entry points, which forward to the private handlers.
 * Sharing builds a numbered text summary of the wizard's questions and sends it through a share
 * intent. A delete first asks for confirmation, then removes the wizard from the database and both
 * lists before calling loadWizards on MainActivity.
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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WizardAdapter extends RecyclerView.Adapter<WizardAdapter.ViewHolder> {

    /**
     * Serves as the context for inflating dialogs, starting activities and reading strings, and is
     * told to reload after a delete.
     */
    private MainActivity activity;
    private DatabaseHelper dbHelper;
    /**
     * Holds every wizard from the last setWizards call; filter rebuilds wizardsFiltered from it.
     */
    private List<Wizard> wizards;
    /**
     * Holds the rows actually displayed; every adapter position refers to this list, not to
     * wizards.
     */
    private List<Wizard> wizardsFiltered;

    public WizardAdapter(MainActivity activity, DatabaseHelper dbHelper) {
        this.activity = activity;
        this.dbHelper = dbHelper;
        this.wizards = new ArrayList<>();
        this.wizardsFiltered = new ArrayList<>();
        
        // Stable ids let RecyclerView keep row state across notifyDataSetChanged, and they need
        // getItemId to return a unique, unchanging value per row, here the database id.
        setHasStableIds(true);
    }

    // Entry points used by the listener classes
    public static void onShareClick(WizardAdapter adapter, Wizard wizard, View view) {
        adapter.onShareClick(wizard, view);
    }

    public static void onDeleteConfirmed(WizardAdapter adapter, Wizard wizard, int position, DialogInterface dialog, int which) {
        adapter.onDeleteConfirmed(wizard, position, dialog, which);
    }

    public static void onOpenBuilderClick(WizardAdapter adapter, Wizard wizard, View view) {
        adapter.onOpenBuilderClick(wizard, view);
    }

    public static void onDeleteClick(WizardAdapter adapter, Wizard wizard, int position, View view) {
        adapter.onDeleteClick(wizard, position, view);
    }

    /**
     * Reads from the filtered list, the same one used by onBindViewHolder and getItemCount, so ids
     * line up with the displayed positions.
     */
    @Override
    public long getItemId(int position) {
        // Stable ID based on the wizard ID
        return wizardsFiltered.get(position).getId();
    }

    /**
     * Caches the row's views once per inflated layout; a view id missing from the layout leaves
     * its field null, and binding guards only deleteButton and inProgressIndicator against that.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;
        Button shareButton;
        Button deleteButton;
        TextView inProgressIndicator;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.wizardName);
            shareButton = itemView.findViewById(R.id.shareWizardButton);
            deleteButton = itemView.findViewById(R.id.deleteWizardButton);
            try {
                inProgressIndicator = itemView.findViewById(R.id.inProgressIndicator);
            } catch (Exception e) {
                inProgressIndicator = null;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the row itself while the parent
        // still supplies layout params.
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_wizard, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        try {
            // Every attach, including rows scrolled back into view, restarts from alpha 0 and
            // fades to 1 over 300 ms; on an error alpha is set straight to 1 so the row is never
            // left invisible.
            holder.itemView.setAlpha(0f);
            holder.itemView.animate()
                .alpha(1f)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        } catch (Exception e) {
            holder.itemView.setAlpha(1f);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Wizard wizard = wizardsFiltered.get(position);

        holder.nameTextView.setText(wizard.getName());

        // Queries the database on each bind; the marker is shown only when that wizard has an
        // in-progress session and the layout has the view, otherwise it is hidden so a recycled
        // row does not keep a stale marker.
        if (dbHelper.hasInProgressSession(wizard.getId()) && holder.inProgressIndicator != null) {
            holder.inProgressIndicator.setVisibility(View.VISIBLE);
            holder.inProgressIndicator.setText("⏳ בתהליך");
        } else if (holder.inProgressIndicator != null) {
            holder.inProgressIndicator.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new WizardAdapterClickListener(this, wizard, 0));
        // A long press starts WizardRunnerActivity for this wizard; returning true consumes the
        // press so the normal click does not also fire, and returning false on failure lets the
        // event continue.
        holder.itemView.setOnLongClickListener((View view) -> {
            try {
                Intent intent = new Intent(activity, WizardRunnerActivity.class);
                intent.putExtra("wizard_id", wizard.getId());
                activity.startActivity(intent);
                try {
                    // If the custom slide animation throws, the platform fade animation is used
                    // instead.
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } catch (Exception e) {
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        });

        holder.shareButton.setOnClickListener(new WizardAdapterClickListener(this, wizard, 1));
        if (holder.deleteButton != null) {
            // The position is captured at bind time and later used by onDeleteConfirmed to remove
            // the row from the filtered list.
            holder.deleteButton.setOnClickListener(new AdapterClickListener(this, wizard, position, 1));
        }
    }

    @Override
    public int getItemCount() {
        return wizardsFiltered.size();
    }

    public void setWizards(List<Wizard> wizards) {
        // A null argument becomes an empty list, and any active filter is dropped because the
        // displayed list becomes a fresh copy of the full one.
        this.wizards = wizards != null ? wizards : new ArrayList<>();
        this.wizardsFiltered = new ArrayList<>(this.wizards);
        notifyDataSetChanged();
    }

    public void filter(String query) {
        // A null or blank query shows every wizard; otherwise a wizard matches when its
        // lower-cased name contains the trimmed, lower-cased query, so " Tr" matches both "Trip"
        // and "Pastry".
        if (query == null || query.trim().isEmpty()) {
            wizardsFiltered = new ArrayList<>(wizards);
        } else {
            String lowerCaseQuery = query.toLowerCase().trim();
            wizardsFiltered = new ArrayList<>();
            for (Wizard w : wizards) {
                // Wizards with a null name never match a non-blank query.
                if (w.getName() != null && w.getName().toLowerCase().contains(lowerCaseQuery)) {
                    wizardsFiltered.add(w);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Opens `GalroRexActivity` with this wizard's id, which puts it in edit mode. Failures
     * are only logged.
     */
    private void onOpenBuilderClick(Wizard wizard, View v) {
        // The new screen is started before the transition is overridden, since
        // overridePendingTransition applies to the activity change just requested.
        try {
            Intent intent = new Intent(activity, GalroRexActivity.class);
            intent.putExtra("wizard_id", wizard.getId());
            activity.startActivity(intent);
            try {
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } catch (Exception e) {
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onShareClick(Wizard wizard, View v) {
        shareWizardToWhatsApp(wizard);
    }

    private void onDeleteClick(Wizard wizard, int position, View v) {
        deleteWizard(wizard, position);
    }

    private void shareWizardToWhatsApp(Wizard wizard) {
        // The message is a bold title, a divider line, a question count, then each question
        // numbered from 1 with its type label and a required marker, and finally a closing divider
        // and footer; two fields give entries "1." and "2.".
        List<Field> fields = dbHelper.getFieldsForWizard(wizard.getId());

        StringBuilder sb = new StringBuilder();
        sb.append("✨ *").append(wizard.getName()).append("* ✨\n");
        sb.append("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n\n");
        sb.append("אשף עם ").append(fields.size()).append(" שאלות:\n\n");

        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            sb.append(i + 1).append(". ").append(f.getQuestion())
              .append("\n   (סוג: ").append(getTypeLabel(f.getType()));
            if (f.isRequired()) sb.append(", חובה");
            sb.append(")\n\n");
        }

        sb.append("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n");
        sb.append("נוצר באמצעות בונה אשפים");

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Setting the package limits the send to that one app, and the chooser is shown with the
        // string resource as its title.
        shareIntent.setPackage("com.whatsapp");
        shareIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());

        // Any exception while starting the chooser is turned into a short error toast rather than
        // crashing the list.
        try {
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_via_whatsapp)));
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.error_generic, "WhatsApp not installed"), Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteWizard(Wizard wizard, int position) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.delete_wizard_title));
            builder.setMessage(activity.getString(R.string.delete_wizard_message, wizard.getName()));
            // Only the positive button acts: AdapterDialogListener with code 1 calls back into
            // onDeleteConfirmed, while the negative button has no listener and just dismisses the
            // dialog.
            builder.setPositiveButton(activity.getString(R.string.delete), new AdapterDialogListener(this, wizard, position, 1));
            builder.setNegativeButton(activity.getString(R.string.cancel), null);
            builder.show();
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.error_deleting_wizard, e.getMessage()), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void onDeleteConfirmed(Wizard wizard, int position, DialogInterface dialog, int which) {
        try {
            // The database row is removed first, then the displayed row by position and the
            // full-list entry by object, then RecyclerView is notified so it animates the removal
            // and rebinds the rows from that position on.
            dbHelper.deleteWizard(wizard.getId());
            wizardsFiltered.remove(position);
            wizards.remove(wizard);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, wizardsFiltered.size());
            // After the local removal the activity's loadWizards is called; any exception along
            // the way shows the delete-error toast.
            if (activity != null) activity.loadWizards();
            Toast.makeText(activity, activity.getString(R.string.wizard_deleted), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.error_deleting_wizard, e.getMessage()), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Maps a stored type key to its localized label; unknown keys, or no activity, return the raw
     * key, so "signature" would be shown as is.
     */
    private String getTypeLabel(String type) {
        if (activity == null) return type;
        switch (type) {
            case "text":     return activity.getString(R.string.text_field);
            case "number":   return activity.getString(R.string.number_field);
            case "date":     return activity.getString(R.string.date_field);
            case "phone":    return activity.getString(R.string.phone_field);
            case "email":    return activity.getString(R.string.email_field);
            case "yes_no":   return activity.getString(R.string.yes_no_field);
            case "qr_barcode": return activity.getString(R.string.qr_barcode_field);
            case "checkbox": return activity.getString(R.string.checkbox_field);
            case "image":    return activity.getString(R.string.image_field);
            default:         return type;
        }
    }
}
