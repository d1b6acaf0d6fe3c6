/*
 * Backs a list of HotItem entries for an AdapterView, showing each entry's title and an icon. The
 * icon comes from a bundled drawable named "r" plus a name taken from the icon url when one
 * exists; otherwise ImageLoader loads the url. setData swaps the list, and getCount and getItem
 * treat a null list as empty. Night mode is read from BrowserApplication on each getView call, so
 * row colors follow the flag at bind time.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.browser.BrowserApplication;
import com.cy.browser.utils.ImageLoader;
import com.cy.browser.utils.HotItem;

import java.util.List;

import com.cy.browser.R;

public class HotFragmentAdapter extends BaseAdapter {
    private Context context;
    private List<HotItem> dataList;

    public HotFragmentAdapter(Context context, List<HotItem> list) {
        this.context = context;
        dataList = list;
    }

    /**
     * Decodes an image file in two passes: the first, with inJustDecodeBounds set, returns null
     * and only fills the size fields of options; the second decodes the pixels as RGB_565.
     */
    private Bitmap decodeBitmapFromPath(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 先只解析Bitmap边框，并不去真正加载图片

        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap = BitmapFactory.decodeFile(pathName, options);
        return bitmap;
    }


    /**
     * Returns null when getResource finds no drawable of that name, because the id is then 0 and
     * BitmapFactory.decodeResource returns null instead of throwing.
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

    private int getResource(String imageName) {
        //如果没有在"drawable"下找到imageName,将会返回0
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }

    @Override
    public int getCount() {
        if(dataList != null){
            return dataList.size();
        }else{
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FragmentViewHolder viewHolder;
        if (convertView == null) {
            // With a null parent, the layout_ attributes on the root of hot_fragment_item are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.hot_fragment_item, null);
            viewHolder = new FragmentViewHolder();

            viewHolder.container = convertView.findViewById(R.id.mine_rel_container);
            viewHolder.icon = convertView.findViewById(R.id.hot_item_img);
            viewHolder.title = convertView.findViewById(R.id.hot_item_title);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FragmentViewHolder) convertView.getTag();
        }

        // 获取显示在item上的bean对象
        HotItem item = getItem(position);

        // 设置相应的值
        viewHolder.title.setText(item.getTitle());
        // 设置夜间模式的背景色
        if (BrowserApplication.nightModeEnabled) {
            // Background and text color are set in both branches so a recycled row never keeps the
            // other mode's look.
            viewHolder.container.setBackgroundResource(R.drawable.history_item_bg_night);
            viewHolder.title.setTextColor(Color.parseColor("#999999"));
        } else {
            viewHolder.container.setBackgroundResource(R.drawable.searchistory_item_bg_day);
            viewHolder.title.setTextColor(Color.parseColor("#333333"));
        }

        String url = item.getIconUrl();

        if (url == null || url.equals("")) {
            // A missing url goes to loadPlaceholder rather than loadImage, so these rows take
            // ImageLoader's placeholder path.
            ImageLoader.loadPlaceholder(context, "", viewHolder.icon);
        } else {
            // 根据url提取图片名称
            String picName = url;
            try {
                if(url.startsWith("http")){
                    // For a url ending "/img/news.png" this keeps "news"; a last segment under
                    // four characters throws, is caught, and leaves picName as the whole url.
                    picName = url.substring(url.lastIndexOf("/") + 1, url.length() - 4);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bitmap bitmap = decodeBitmapFromResource("r" + picName);

            // 若本地没有再去去缓存获取
            if (bitmap != null) {
                viewHolder.icon.setImageBitmap(bitmap);
            } else {
                ImageLoader.loadImage(context, url, viewHolder.icon);
            }

        }

        return convertView;
    }


    /**
     * 设置数据的方法
     *
     * @param list 要设置的数据
     */
    public void setData(List<HotItem> list) {
        // 将 list 赋值给 dataList
        dataList = list;
    }

    @Override
    public HotItem getItem(int position) {
        // A null list gives null here, matching the zero count from getCount.
        if(dataList!=null){
            return dataList.get(position);
        }else{
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row views cached in each inflated row's tag by getView.
     */
    class FragmentViewHolder {
        RelativeLayout container;
        TextView title;
        ImageView icon;
    }
}
