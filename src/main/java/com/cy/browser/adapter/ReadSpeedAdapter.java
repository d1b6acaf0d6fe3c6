/*
 * Binds ReadSpeedBean items into rows with two TextViews that carry the same speed text, showing
 * either the picked or the unpicked view according to the bean's pick flag. getLayoutId and
 * createHolder supply the row layout and the holder, and bindItem fills one holder for a position.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.R;
import com.cy.browser.entity.ReadSpeedBean;
import com.tormetra.publiccode.adapter.BaseAdapter;
import com.tormetra.publiccode.util.TextUtil;
import com.tormetra.publiccode.util.ImageLoader;

public class ReadSpeedAdapter extends BaseAdapter<ReadSpeedBean, ReadSpeedAdapter.ReadSpeedHolder> {

    public ReadSpeedAdapter(Context context) {
        super(context);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_read_speed;
    }

    @Override
    protected ReadSpeedHolder createHolder(View view) {
        return new ReadSpeedHolder(view);
    }

    @Override
    protected void bindItem(ReadSpeedHolder readSpeedHolder, ReadSpeedBean readSpeedBean, int position) {

        // Both views always hold the text, so moving between picked and unpicked only changes
        // which one is visible.
        TextUtil.setText(readSpeedHolder.unpickedView,readSpeedBean.getSpeedstr());
        TextUtil.setText(readSpeedHolder.pickedView,readSpeedBean.getSpeedstr());

        // A picked row keeps the picked view's layout background. Only the unpicked view gets the
        // position-based background below.
        if(readSpeedBean.isPick()){
            ImageLoader.setViewVisibility(readSpeedHolder.pickedView,View.VISIBLE);
            ImageLoader.setViewVisibility(readSpeedHolder.unpickedView,View.GONE);

        }else {
            // Only unpicked rows at either end get the up or down background; the others get the
            // layout's own. In a one-item list the row gets the up one, because position 0 is
            // tested first.
            if(position == 0){
                ImageLoader.setBackgroundRes(readSpeedHolder.unpickedView, R.drawable.bg_pick_up);
            }else if(position == dataList.size() -1){
                ImageLoader.setBackgroundRes(readSpeedHolder.unpickedView, R.drawable.bg_pick_down);
            }else {
                ImageLoader.setBackgroundRes(readSpeedHolder.unpickedView, R.drawable.searchistory_item_bg_day);
            }
            ImageLoader.setViewVisibility(readSpeedHolder.pickedView,View.GONE);
            ImageLoader.setViewVisibility(readSpeedHolder.unpickedView,View.VISIBLE);

        }
    }




    /**
     * The two views are looked up once per inflated row and are package-private, so bindItem reads
     * them directly.
     */
    public static class ReadSpeedHolder extends RecyclerView.ViewHolder {

        TextView unpickedView;
        TextView pickedView;


        public ReadSpeedHolder(View itemView) {
            super(itemView);
            unpickedView = itemView.findViewById(R.id.unpicked_view);
            pickedView = itemView.findViewById(R.id.picked_view);


        }
    }
}
