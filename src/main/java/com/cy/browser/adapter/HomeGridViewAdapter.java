/*
 * Shows one page of a shared list of ResourceItem entries as a RecyclerView grid, covering only
 * the slice that starts at pageIndex * pageSize. Each cell uses the item's storage path as its
 * title. The icon comes from the item's file name: a bundled drawable named "r" plus the extracted
 * name is tried first, and ImageLoader fetches the url only when no such drawable exists. Night
 * mode is read from BrowserApplication on every bind. Taps and long presses go to the listeners
 * given through the two setters, with the position inside the page.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.BrowserApplication;
import com.cy.browser.entity.ResourceItem;
import com.cy.browser.utils.ImageLoader;
import com.cy.browser.view.RoundCircleImageView;

import java.util.List;

import com.cy.browser.R;

public class HomeGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The whole list, shared across pages; this adapter reads only its own page slice.
     */
    private List<ResourceItem> items;
    private LayoutInflater inflater;
    private Context context;

    private OnItemClickListener clickListener;

    private OnItemLongClickListener longClickListener;
    /**
     * Zero-based page number; with pageSize it fixes the first list index shown, pageIndex *
     * pageSize.
     */
    private int pageIndex;
    private int pageSize;

    public HomeGridViewAdapter(Context context, List<ResourceItem> items, int pageIndex, int pageSize) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;

        this.items = items;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    /**
     * Looks up a drawable by name through getResource and decodes it as RGB_565, which uses two
     * bytes per pixel instead of four. When no drawable has that name the id is 0 and
     * BitmapFactory.decodeResource returns null, so the caller falls back to ImageLoader.
     */
    private Bitmap decodeBitmapFromResource(String iconUrl) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), getResource(iconUrl));
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap = BitmapFactory.decodeResource(context.getResources(), getResource(iconUrl), options);
        return bitmap;
    }

    @Override
    public int getItemCount() {
        // Full pages report pageSize and the last page reports the remainder. With 10 items and
        // pageSize 8, page 0 gives 8 because 10 > 8, and page 1 gives 10 - 8 = 2 because 10 <= 16.
        return (items.size() <= (pageIndex + 1) * pageSize) ? items.size() - pageIndex * pageSize : pageSize;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final GridViewHolder gridHolder = (GridViewHolder) holder;
        // Both branches set alpha and text color, since a recycled holder keeps whatever the
        // previous bind left.
        if (BrowserApplication.nightModeEnabled) {
            gridHolder.iconView.setAlpha(0.6f);
            gridHolder.titleView.setTextColor(Color.parseColor("#999999"));
        } else {
            gridHolder.iconView.setAlpha(1.0f);
            gridHolder.titleView.setTextColor(Color.parseColor("#171717"));
        }

        // Converts the in-page position to a list index: page 1, position 3 and pageSize 8 give
        // 11.
        int index = pageIndex * pageSize + position;
        gridHolder.titleView.setText(items.get(index).getStoragePath());
        String url = items.get(index).getFileName();
        if (url == null || url.equals("")) {
            ImageLoader.loadImage(context, "", gridHolder.iconView);
        } else {
            // 根据url提取图片名称
            String picName = url;
            try {
                // For a web address the name is the last path segment minus its last four
                // characters, so a url ending "/news.png" gives "news". A segment shorter than
                // four characters makes substring throw; the exception is caught and picName stays
                // the whole url.
                if (url.startsWith("http")) {
                    picName = url.substring(url.lastIndexOf("/") + 1, url.length() - 4);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The prefix is added before the lookup, so an icon named "news" is searched for as
            // drawable "rnews".
            Bitmap bitmap = decodeBitmapFromResource("r" + picName);
            // 若本地没有再去去缓存获取
            if (bitmap != null) {
                gridHolder.iconView.setImageBitmap(bitmap);
            } else {
                ImageLoader.loadImage(context, url, gridHolder.iconView);
            }

        }

        // 回调传递的是当前页内的位置
        final int pos = position;
        gridHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, pos);
            }
        });

        gridHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClickListener.onItemLongClick(v, pos);
                // Returning false leaves the long press unconsumed, so the view may still deliver
                // a normal click when the finger lifts.
                return false;
            }
        });
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.home_grid_item, parent, false);
        return new GridViewHolder(convertView);
    }

    /**
     * Holds the title, icon and container views found once per inflated home_grid_item cell, so
     * binds avoid repeated findViewById calls.
     */
    private class GridViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        RoundCircleImageView iconView;
        RelativeLayout container;

        public GridViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item);
            iconView = itemView.findViewById(R.id.iv_item);
            container = itemView.findViewById(R.id.rl_container);
        }
    }

    public int getResource(String imageName) {
        //如果没有在"drawable"下找到imageName,将会返回0
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }


    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
