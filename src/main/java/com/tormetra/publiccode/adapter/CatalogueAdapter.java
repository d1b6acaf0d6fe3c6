/*
 * Shows a chapter list in plain TextView rows built in code, plus one footer row after the last
 * chapter. set, append, prepend and clear each edit the list and redraw. The current url, footer
 * state and order changes show only on the next redraw, such as refresh.
 */
package com.tormetra.publiccode.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.bean.chapter.ChapterEntity;

import java.util.Collections;
import java.util.List;

/**
 * The chapter list of the reader's catalogue drawer. The chapter being read is marked; the last
 * row is a footer telling the loading state (1 loading, 2 failed, 3 all loaded).
 */
public class CatalogueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnChapterClickListener {
        void onChapterClick(int position);
    }

    private final Context context;
    private final List<ChapterEntity> chapters;
    private OnChapterClickListener listener;
    private String currentUrl;
    private String title;
    private String catalogUrl = "";
    private int footerState;

    public CatalogueAdapter(Context context, List<ChapterEntity> chapters) {
        this.context = context;
        // The list passed in is kept and changed in place, so the caller's list sees every edit.
        this.chapters = chapters;
    }

    public void setOnChapterClickListener(OnChapterClickListener listener) {
        this.listener = listener;
    }

    public List<ChapterEntity> getChapters() {
        return chapters;
    }

    public void setChapters(List<ChapterEntity> list) {
        chapters.clear();
        chapters.addAll(list);
        notifyDataSetChanged();
    }

    public void appendChapters(List<ChapterEntity> list) {
        chapters.addAll(list);
        notifyDataSetChanged();
    }

    public void prependChapters(List<ChapterEntity> list) {
        chapters.addAll(0, list);
        notifyDataSetChanged();
    }

    public void clear() {
        chapters.clear();
        notifyDataSetChanged();
    }

    public void reverseOrder() {
        // Reorders without notifying; call refresh to show the new order.
        Collections.reverse(chapters);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Read only when the footer row is bound, so the new state shows after the next refresh.
     */
    public void setFooterState(int state) {
        footerState = state;
    }

    public void setCurrentUrl(String url) {
        currentUrl = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCatalogUrl() {
        return catalogUrl;
    }

    public void setCatalogUrl(String url) {
        catalogUrl = url == null ? "" : url;
    }

    @Override
    public int getItemCount() {
        // One more than the chapters, for the footer: 30 chapters give 31 rows with the footer at
        // position 30, and an empty list still shows the footer.
        return chapters.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView row = (TextView) holder.itemView;
        if (position == chapters.size()) {
            row.setText(footerState == 1 ? "正在加载…" : footerState == 2 ? "加载失败，点击重试" : footerState == 3 ? "已加载全部章节" : "");
            // Holders are reused, so a row that last showed a chapter must lose its click handler
            // here.
            row.setOnClickListener(null);
            return;
        }
        ChapterEntity chapter = chapters.get(position);
        row.setText(chapter.getTitle());
        // Marks the row whose link equals the current url; a chapter without a link is never
        // marked.
        row.setTextColor(chapter.getLink() != null && chapter.getLink().equals(currentUrl) ? 0xFF3F8CFF : 0xFF333333);
        row.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time, so rows shifted by a prepend since binding
                // still report their present index.
                listener.onChapterClick(holder.getAdapterPosition());
            }
        });
    }
}
