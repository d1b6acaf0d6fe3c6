/*
 * Binds each ScriptEntity's title and domain into a row inflated from the script layout. A tap on
 * the row's content area reports the script itself. A tap on its delete button reports the row
 * position. updateData swaps the whole list and redraws every row, and the two optional listeners
 * are set separately.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.R;
import com.cy.browser.entity.ScriptEntity;

import java.util.List;

/**
 * Rows of user scripts (title and domain); each row slides open to a delete button.
 */
public class ScriptListAdapter extends RecyclerView.Adapter<ScriptListAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, ScriptEntity scriptEntity);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(View view, int position);
    }

    private final Context context;
    private List<ScriptEntity> scripts;
    private OnItemClickListener itemClickListener;
    private OnDeleteClickListener deleteClickListener;

    public ScriptListAdapter(Context context, List<ScriptEntity> scripts) {
        this.context = context;
        this.scripts = scripts;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        deleteClickListener = listener;
    }

    /**
     * The given list replaces the old one by reference, and every row is rebound.
     */
    public void updateData(List<ScriptEntity> scripts) {
        this.scripts = scripts;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_script, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ScriptEntity script = scripts.get(position);
        // Resetting the row's scroll to 0,0 closes a delete button left slid open by a recycled
        // holder, so a new script never appears open.
        holder.itemView.scrollTo(0, 0);
        holder.title.setText(script.getTitle());
        holder.domain.setText(script.getDomain());
        holder.content.setOnClickListener(v -> {
            // The item listener gets the entity captured at bind time, while delete reports the
            // live position that the caller removes by.
            if (itemClickListener != null) itemClickListener.onItemClick(v, script);
        });
        holder.delete.setOnClickListener(v -> {
            // The position is read at tap time; it is NO_POSITION (-1) while the row is being
            // removed.
            if (deleteClickListener != null) deleteClickListener.onDeleteClick(v, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return scripts == null ? 0 : scripts.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final View content;
        final TextView title;
        final TextView domain;
        final TextView delete;

        Holder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.script_content);
            title = itemView.findViewById(R.id.script_title);
            domain = itemView.findViewById(R.id.script_domain);
            delete = itemView.findViewById(R.id.script_delete);
        }
    }
}
