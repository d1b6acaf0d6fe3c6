/*
 * Binds HotItem entries for a RecyclerView through a generic base adapter: getLayoutId names the
 * row layout, createHolder wraps a row view in ViewHolder, and bindItem fills it with the item's
 * title and icon. The icon comes from a bundled drawable named "r" plus a name taken from the icon
 * url when one exists; otherwise ImageLoader loads the url. Night mode is read from
 * BrowserApplication on each bind.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.BrowserApplication;
import com.cy.browser.utils.ImageLoader;
import com.cy.browser.utils.HotItem;
import com.tormetra.publiccode.adapter.BaseAdapter;

import com.cy.browser.R;

public class HotNewFragmentAdapter extends BaseAdapter<HotItem, RecyclerView.ViewHolder> {

    public HotNewFragmentAdapter(Context context) {
        super(context);
    }

    /**
     * Uses the context held by the base class; returns null when no drawable of that name exists,
     * since the id is then 0 and BitmapFactory.decodeResource returns null.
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

    /**
     * Resolves a drawable id by name within this app's own package.
     */
    private int getResource(String imageName) {
        //如果没有在"drawable"下找到imageName,将会返回0
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, HotItem item, int position) {
        // The cast holds because createHolder only builds this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        // 设置相应的值
        viewHolder.title.setText(item.getTitle());
        // 设置夜间模式的背景色
        if (BrowserApplication.nightModeEnabled) {
            // Both modes set background and text color, since RecyclerView reuses holders that
            // were bound in the other mode.
            viewHolder.container.setBackgroundResource(R.drawable.history_item_bg_night);
            viewHolder.title.setTextColor(Color.parseColor("#999999"));
        } else {
            viewHolder.container.setBackgroundResource(R.drawable.searchistory_item_bg_day);
            viewHolder.title.setTextColor(Color.parseColor("#333333"));
        }

        String url = item.getIconUrl();

        // A null or empty url skips the drawable lookup and hands ImageLoader an empty string.
        if (url == null || url.equals("")) {
            ImageLoader.loadImage(context, "", viewHolder.icon);
        } else {
            // 根据url提取图片名称
            String picName = url;
            if(url.startsWith("http")){
                // Keeps the last path segment minus its last four characters, so a url ending in
                // "/news.jpg" gives "news". A segment shorter than four characters gives "".
                int start = url.lastIndexOf("/") + 1;
                picName = url.substring(start, Math.max(start, url.length() - 4));
            }
            // The prefix is added here, so a url ending "/news.jpg" is looked up as drawable
            // "rnews", and an empty picName looks up "r".
            Bitmap bitmap = decodeBitmapFromResource("r" + picName);

            // 若本地没有再去去缓存获取
            if (bitmap != null) {
                viewHolder.icon.setImageBitmap(bitmap);
            } else {
                ImageLoader.loadImage(context, url, viewHolder.icon);
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hot_fragment_item;
    }

    /**
     * Static, so it holds no reference to the adapter; its fields are found once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView icon;
        TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.hot_item_img);
            title = itemView.findViewById(R.id.hot_item_title);
            container = itemView.findViewById(R.id.mine_rel_container);
        }
    }
}
