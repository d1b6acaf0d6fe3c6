/*
 * Binds each folder entity's title into a row inflated from the choose-folder layout, and passes
 * row taps to one listener set after construction. The caller's list is held by reference and read
 * on every bind, so changes show only after the caller notifies the adapter. A null list counts as
 * empty.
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
import com.tormetra.publiccode.entity.UrlEntity;

import java.util.List;

/**
 * The folders offered as targets in the move-to-folder sheet; a tap reports the folder's position.
 */
public class ChoseFolderBottomAdapter extends RecyclerView.Adapter<ChoseFolderBottomAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final List<UrlEntity> folders;
    private final Context context;
    /**
     * Stays null until setOnItemClickListener is called; taps before then are ignored.
     */
    private OnItemClickListener listener;

    public ChoseFolderBottomAdapter(List<UrlEntity> folders, Context context) {
        this.folders = folders;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_choose_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.name.setText(folders.get(position).getTitle());
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind, so it stays right
            // after rows move; it is NO_POSITION (-1) while the row is being removed.
            if (listener != null) listener.onItemClick(v, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return folders == null ? 0 : folders.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.folder_name);
        }
    }
}
