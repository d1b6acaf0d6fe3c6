package com.cy.browser.view.lable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.browser.R;
import com.cy.browser.database.BookmarkDao;
import com.cy.browser.entity.ResourceItem;
import com.cy.browser.utils.ImageLoader;

import java.util.ArrayList;

/**
 * Cells of the label editor. It works on the list it is given, so moves and deletions show in the
 * caller's list, which LableActivity saves on confirm. The dao is not used here: nothing is written
 * before confirm.
 */
public class LableAdapter {
    private final Context context;
    private final ArrayList<ResourceItem> lables;

    public LableAdapter(Context context, ArrayList<ResourceItem> lables, BookmarkDao lableDao) {
        this.context = context;
        this.lables = lables == null ? new ArrayList<>() : lables;
    }

    public int getCount() {
        return lables.size();
    }

    /**
     * Title from getStoragePath and icon from getFileName, as on the home grid.
     */
    public View getView(int position, ViewGroup parent, boolean editMode) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lable, parent, false);
        ResourceItem item = lables.get(position);
        ((TextView) view.findViewById(R.id.lable_item_title)).setText(item.getStoragePath());
        ImageLoader.loadImage(context, item.getFileName() == null ? "" : item.getFileName(), (ImageView) view.findViewById(R.id.lable_item_icon));
        view.findViewById(R.id.lable_item_delete).setVisibility(editMode ? View.VISIBLE : View.GONE);
        return view;
    }

    /** Moves the label at from to index to; the ones between shift by one. */
    public void exchange(int from, int to) {
        lables.add(to, lables.remove(from));
    }

    public void remove(int position) {
        lables.remove(position);
    }
}
