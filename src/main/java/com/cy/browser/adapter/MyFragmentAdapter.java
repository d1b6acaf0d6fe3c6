/*
 * Backs a list of saved URL entries with rows that switch between a browsing look and an edit mode
 * with checkboxes, a favorite icon and a move icon. The caller's list and a cached copy of the
 * bookmark table drive binding: getView reads each UrlEntity and, when isadd is set, compares its
 * URL with the cached bookmarks to show either an add or an added button. Tapping add writes a new
 * bookmark through the DAO and reloads that cache, while tapping added passes the URL to the
 * listener. change supports drag reordering by giving the moved row a new orderby value between
 * its new neighbours, saving it, then moving it in the list.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.browser.AddFavoriteActivity;
import com.cy.browser.BrowserApplication;
import com.cy.browser.database.BookmarkDao;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.entity.ResourceItem;
import com.cy.browser.utils.ImageLoader;
import com.cy.browser.utils.BrowserUtils;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.util.ScreenUtil;

import java.util.ArrayList;

import com.cy.browser.R;

public class MyFragmentAdapter extends BaseAdapter {

    /**
     * Backing rows, held by reference and read by position in getView, change and the favorite
     * click.
     */
    private ArrayList<UrlEntity> list;
    private Context context;
    /**
     * Cached bookmarks used only to decide add versus added buttons; filled in the constructor and
     * reloaded after a successful add.
     */
    private ArrayList<ResourceItem> lablelist = new ArrayList<ResourceItem>();
    /**
     * 是否显示添加标签按钮
     */
    private boolean isadd;
    private BookmarkDao browserDao;
    /**
     * Read on every bind, so a change shows once rows are rebound.
     */
    public boolean editMode = false;
    /**
     * 点击已添加按钮的回调
     */
    private SearchFragmentPagerAdapter.OnUrlActionListener itemListener;

    /**
     * Larger orderby values sit higher: a drop at index 0 sets the moved item 1000 above the first
     * row, and a drop on the last index sets it 1000 below the last row. For example, a top row of
     * 9000 gives the moved item 10000. Both indices must be within the list.
     */
    public void change(int fromIndex, int toIndex) {
        UrlEntity fromObj = list.get(fromIndex);
        UrlEntity toObj = list.get(toIndex);
        //从上往下拖,目前处在最后,最小值减去1000为新的值
        if (toIndex + 1 >= list.size()) {
            fromObj.setOrderby(toObj.getOrderby() - 1000);
        } else {
            //不在最底部时的处理
            if (toIndex == 0) {
                fromObj.setOrderby(toObj.getOrderby() + 1000);
            } else {
                //处于中间时按照中间值处理规则处理
                // Dragged down, the item lands below the target row; dragged up, above it.
                int side = fromIndex < toIndex ? 1 : -1;
                UrlEntity toNextObj = list.get(toIndex + side);
                // Midpoint between the target row and its neighbour on that side. For example, 5000
                // and 3000 give dd = 1000, so the new value is 4000. Integer division means a gap of
                // 1 or 0 gives dd = 0, so the moved item gets the same value as toObj.
                long halfGap = Math.abs(toObj.getOrderby() - toNextObj.getOrderby()) / 2;
                fromObj.setOrderby(toObj.getOrderby() - side * halfGap);
            }
        }
        // Without an open database the method returns here, before the list is touched, so both
        // the stored order and the shown order stay as they were.
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        if (sqLiteDatabase == null) {
            return;
        }

        // Only the moved item is saved with its new orderby, through a DAO built on the shared
        // database; every other row keeps its value.
        BookmarkDao dao = new BookmarkDao(sqLiteDatabase, context);
        dao.updateOrderby(fromObj, 2);

        // Removing first and then inserting at toIndex leaves the item exactly at the drop index,
        // whichever way it was dragged.
        list.remove(fromIndex);
        list.add(toIndex, fromObj);
        notifyDataSetChanged();
    }

    /**
     * The bookmark cache is loaded once here when a DAO is given; with a null DAO it stays empty.
     * The preferences file is opened under the LABLE_SHOULD_CHANGED_TAG name.
     */
    public MyFragmentAdapter(Context context, ArrayList<UrlEntity> list,
                             boolean isadd, BookmarkDao browserDao,
                             SearchFragmentPagerAdapter.OnUrlActionListener listener) {
        this.context = context;
        this.list = list;
        this.isadd = isadd;
        this.browserDao = browserDao;
        if (browserDao != null) {
            lablelist = browserDao.getBookmarks();
        }

        this.itemListener = listener;
        sharedPreferences = context.getSharedPreferences(LABLE_SHOULD_CHANGED_TAG, Context.MODE_PRIVATE);
    }

    /**
     * Swaps the backing list reference only; the rows redraw once the adapter is notified.
     */
    public void setData(ArrayList<UrlEntity> mData) {
        list = mData;
    }

    @Override
    public int getCount() {
        // A null or empty list both report zero rows.
        if (list == null || list.size() <= 0) {
            return 0;
        } else {
            return list.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across a reorder by change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_mylist_item, null);
            holder = new ViewHolder();
            holder.root = convertView.findViewById(R.id.rl_search_lay);
            holder.checkBox = convertView.findViewById(R.id.cb_bookmark_choice);
            holder.checkMask = convertView.findViewById(R.id.checkbox_mask);
            holder.copyIcon = convertView.findViewById(R.id.iv_bookmark_copy);
            holder.favoriteIcon = convertView.findViewById(R.id.iv_bookmark_favorite);
            holder.itemLayout = convertView.findViewById(R.id.item_lay);
            holder.labelText = convertView.findViewById(R.id.label_text);
            holder.icon = convertView.findViewById(R.id.item_icon);
            holder.title = convertView.findViewById(R.id.item_title);
            holder.url = convertView.findViewById(R.id.item_url);
            holder.addButton = convertView.findViewById(R.id.item_button1);
            holder.addedButton = convertView.findViewById(R.id.item_button2);
            holder.contentLayout = convertView.findViewById(R.id.item_fragment_listview_ll);
            holder.typeText = convertView.findViewById(R.id.first_letter_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // In edit mode the checkbox, favorite icon and move icon show and the mask hides.
        if(editMode){
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkMask.setVisibility(View.GONE);
            holder.favoriteIcon.setVisibility(View.VISIBLE);
            holder.copyIcon.setImageResource(R.drawable.search_img_move);
        }else {
            holder.checkBox.setVisibility(View.GONE);
            holder.checkMask.setVisibility(View.VISIBLE);
            holder.favoriteIcon.setVisibility(View.GONE);
            holder.copyIcon.setImageResource(R.drawable.search_img_copy);
        }

        // The click listeners below capture this entity and are replaced on each bind, so a
        // recycled view acts on the row it currently shows.
        final UrlEntity urlEntity = (UrlEntity) getItem(position);
        holder.checkBox.setChecked(urlEntity.isCheck);
        // Filetype 0 rows show title and URL; any other value also shows the typeText line and
        // blanks title and URL further down.
        if(urlEntity.getFiletype() == 0){
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.typeText.setVisibility(View.GONE);
        }else{
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.typeText.setVisibility(View.VISIBLE);
        }

        // The checkbox toggles its own checked state, so only the entity's flag needs flipping
        // here.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(urlEntity.isCheck){
                    urlEntity.setCheck(false);
                }else {
                    urlEntity.setCheck(true);
                }
            }
        });

        holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the entry up by position at click time and opens the favorite screen with
                // it, collect type 1, parent id 0 and the folder name shown.
                UrlEntity obj = MyFragmentAdapter.this.list.get(position);
                Intent intent = new Intent(MyFragmentAdapter.this.context, AddFavoriteActivity.class);
                intent.putExtra("collecttype", 1);
                intent.putExtra("UrlEntity", obj);
                intent.putExtra("parentfileid", 0);
                intent.putExtra("createfoldername", "收藏");
                ScreenUtil.startActivity(MyFragmentAdapter.this.context, intent);
            }
        });

        holder.copyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Tapping the row body toggles both the entity flag and the checkbox, keeping the two in
        // step.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(urlEntity.isCheck){
                    urlEntity.setCheck(false);
                    holder.checkBox.setChecked(false);
                }else {
                    urlEntity.setCheck(true);
                    holder.checkBox.setChecked(true);
                }
            }
        });

        // setOnClickListener makes a view clickable, so this step must come after the listeners
        // are set; outside edit mode it turns taps on these views off again.
        if(editMode){
            holder.checkBox.setClickable(true);
            holder.contentLayout.setClickable(true);
            holder.copyIcon.setClickable(true);
        }else {
            holder.checkBox.setClickable(false);
            holder.contentLayout.setClickable(false);
            holder.copyIcon.setClickable(false);
        }

        // Night mode picks the dark row background and a lighter title colour; day mode the light
        // background and darker title.
        if (BrowserApplication.nightModeEnabled) {
            holder.root.setBackgroundResource(R.drawable.seach_item_selector_bg);
            holder.title.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.root.setBackgroundResource(R.drawable.searchistory_item_bg_day);
            holder.title.setTextColor(Color.parseColor("#333333"));
        }
        holder.itemLayout.setVisibility(View.VISIBLE);
        if(urlEntity.getFiletype() == 0){
            holder.title.setText(urlEntity.getTitle());
            holder.url.setText(BrowserUtils.rewriteNewsUrl(context, urlEntity.getUrl()));
            holder.typeText.setText("");
        }else {
            holder.typeText.setText(urlEntity.getTitle());
            holder.title.setText("");
            holder.url.setText("");
        }

        // Icons are PNG files named by the URL's host under the app's private data directory; a
        // URL on host example.com maps to app_icons/example.com.png. Only filetype 0 rows load
        // one.
        String path = "/data/data/" + context.getPackageName() + "/app_icons/" + BrowserUtils.extractHost(urlEntity.getUrl()) + ".png";
        if (urlEntity.getFiletype() == 0){
            ImageLoader.loadImage(context, path, holder.icon);
        }else {
            holder.icon.setImageResource(R.drawable.default_lucency);
        }
        // The right margin is 60dp when add buttons show, 15dp when they do not, and 35dp in edit
        // mode whatever isadd is; top, bottom and left stay at 8, 8 and 10dp.
        RelativeLayout.LayoutParams contentlp = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
        contentlp.topMargin = BrowserUtils.dp2px(8);
        contentlp.bottomMargin = BrowserUtils.dp2px(8);
        contentlp.leftMargin = BrowserUtils.dp2px(10);
        if(isadd){
            // The first cached bookmark with this URL shows the added button and stops the scan;
            // each earlier mismatch shows the add button.
            for (int i = 0; i < lablelist.size(); i++) {
                if (lablelist.get(i).getFileUrl().equals(urlEntity.getUrl())) {
                    holder.addButton.setVisibility(View.GONE);
                    holder.addedButton.setVisibility(View.VISIBLE);
                    break;
                } else {
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.addedButton.setVisibility(View.GONE);
                }
            }
            contentlp.rightMargin = BrowserUtils.dp2px(60);
        }else{
            holder.addButton.setVisibility(View.GONE);
            holder.addedButton.setVisibility(View.GONE);
            contentlp.rightMargin = BrowserUtils.dp2px(15);
        }
        if(editMode){
            contentlp.rightMargin = BrowserUtils.dp2px(35);
        }
        holder.contentLayout.setLayoutParams(contentlp);
        holder.addedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is handed to the listener only when both the listener and the URL are
                // non-null.
                if (null != MyFragmentAdapter.this.itemListener && urlEntity.getUrl() != null) {
                    System.out.println(urlEntity.getUrl());
                    MyFragmentAdapter.this.itemListener.onItemAction(urlEntity.getUrl());
                }
            }
        });
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceItem entity = new ResourceItem();
                // Uses the width-truncated title when truncation returns a value and falls back to
                // the full title on null.
                String title = BrowserUtils.truncateByWidth(urlEntity.getTitle()) == null ? urlEntity.getTitle() : BrowserUtils.truncateByWidth(urlEntity.getTitle());
                entity.setStoragePath(title);
                entity.setFileName("http://" + BrowserUtils.extractHost(urlEntity.getUrl()) + "/favicon.ico");
                entity.setFileUrl(urlEntity.getUrl());
                // Reads the bookmark table again instead of the cache, so duplicates are checked
                // by URL against the stored rows.
                ArrayList<ResourceItem> lables = MyFragmentAdapter.this.browserDao.getBookmarks();
                boolean isExist = false;
                for (ResourceItem lable : lables) {
                    if (lable.getFileUrl().equals(urlEntity.getUrl())) {
                        isExist = true;
                        break;
                    }
                }
                if (isExist) {
                    Toast.makeText(MyFragmentAdapter.this.context, "添加失败，网址已存在！", Toast.LENGTH_SHORT).show();
                } else {
                    boolean result = MyFragmentAdapter.this.browserDao.addBookmark(entity);
                    if (result) {
                        Toast.makeText(MyFragmentAdapter.this.context, "添加成功", Toast.LENGTH_SHORT).show();
                        // Updates this row's buttons directly and reloads the cache, so later
                        // binds of the same URL also show it as added.
                        holder.addButton.setVisibility(View.GONE);
                        holder.addedButton.setVisibility(View.VISIBLE);
                        lablelist.clear();
                        lablelist = MyFragmentAdapter.this.browserDao.getBookmarks();
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Opened in the constructor from a private preferences file.
     */
    private SharedPreferences sharedPreferences;
    private static final String LABLE_SHOULD_CHANGED_TAG = "LableisChanged";

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        ImageView icon;
        TextView title;
        TextView url;
        View itemLayout;
        Button addButton;
        Button addedButton;
        LinearLayout contentLayout;
        TextView labelText;
        RelativeLayout root;
        CheckBox checkBox;
        View checkMask;
        TextView typeText;
        ImageView copyIcon;
        ImageView favoriteIcon;
    }

}
