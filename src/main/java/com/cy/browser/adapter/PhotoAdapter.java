/*
 * Backs a photo grid whose rows hold an image and a check box, keeping selection by adapter
 * position in a map and posting message 4 to the given Handler after each change. Outside edit
 * mode a tap opens PhotoWallAcitvity at the tapped index and a long press calls the long-click
 * listener and then selects the item. In edit mode a tap flips the check box, and the check box
 * listener records the change. The bulk select methods update the map and restyle rows already
 * attached to the grid.
 */
package com.cy.browser.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.cy.browser.PhotoWallAcitvity;
import com.cy.browser.R;
import com.tormetra.publiccode.bean.ImageSys;
import com.tormetra.publiccode.view.PhotoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoAdapter extends BaseAdapter {
	/**
	 * 4 is the what-value sent to the Handler on every selection change; 5 is the request code for
	 * the full-size viewer.
	 */
	private static final int PHOTO_SELECTED = 4;
	private static final int PHOTO_COMIN_BIG_IMAGE = 5;
	private static final int PHOTO_DELETE = 8;
	
	private Context context;
	private List<ImageSys> listData;// 数据源
	private GridView mGridView;// 图片墙

	/**
	 * Keys are adapter positions, not item identities, so they stay tied to positions after
	 * setData swaps the list. A false value marks a deselected item, which both getters skip.
	 */
	private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();// 选择的图片数据

	private Handler mHandler;
	private boolean isEdit = false;
	private OnItemLongClickListener mItemLongClickInterface;
	private LayoutInflater mInflater;
	/**
	 * The alpha comes from the position's previously recorded state when it has one, and from
	 * isChecked only on first touch; isChecked is then recorded. For example, a first check of
	 * position 3 finds no entry and gives 0.5882353 (150/255, the dimming setAllSetlect gives
	 * drawables), and a later uncheck finds true and restores 1.
	 */
	private  void itemSelectMethod(boolean isChecked, int position ,PhotoViewHolder holder){
		if (mSelectMap.containsKey(position)) {
			if (mSelectMap.get(position)) {
				holder.photoView.setAlpha(1f);
			} else {
				holder.photoView.setAlpha(0.5882353f);
			}
		} else {
			float drawableAlpha = 1f;
			if (isChecked) {
				drawableAlpha = 0.5882353f;
			}
			holder.photoView.setAlpha(drawableAlpha);
		}

		mSelectMap.put(position, isChecked);
		mHandler.sendEmptyMessage(PHOTO_SELECTED);
	}
	public PhotoAdapter(Context context, List<ImageSys> listData,
			GridView mGridView, Handler handler) {
		this.context = context;
		this.listData = listData;
		this.mGridView = mGridView;
		this.mHandler = handler;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Clears only the map: no message is sent, and rows keep their check boxes and alpha until
	 * they are rebound.
	 */
	public void clearSelect(){
		mSelectMap.clear();
	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * Neither notifies the grid nor clears selections, so old keys may point past the end of the
	 * new list.
	 */
	public void setData(List<ImageSys> listData) {
		this.listData = listData;
	}

	/**
	 * Marks indexes 0 to size-1 of the given list, sending one message per index. getChildAt
	 * counts only child views currently attached, so an index with no child is skipped. The rest
	 * get the drawable, not the view, dimmed to alpha 150.
	 */
	public void setAllSetlect(List<ImageSys> listData) {
		for (int i = 0; i < listData.size(); i++) {
			mSelectMap.put(i, true);
			mHandler.sendEmptyMessage(PHOTO_SELECTED);
			RelativeLayout layout = (RelativeLayout) mGridView.getChildAt(i);
			if (layout == null) {
				continue;
			}
			int childCount = layout.getChildCount();
			for (int j = 0; j < childCount; j++) {
				View view = layout.getChildAt(j);
				if (view instanceof CheckBox) {
					((CheckBox) view).setChecked(true);
				}
				if (view != null && view instanceof PhotoView) {
					Drawable drawable = ((PhotoView) view).getDrawable();
					if (drawable != null) {
						drawable.setAlpha(150);
					}
				}
			}
		}
	}

	/**
	 * Clears every selection with a single message, then unchecks attached rows and sets their
	 * drawable alpha back to 255.
	 */
	public void setAllUnselect(List<ImageSys> listData) {
		mSelectMap.clear();
		mHandler.sendEmptyMessage(PHOTO_SELECTED);
		for (int i = 0; i < listData.size(); i++) {
			RelativeLayout layout = (RelativeLayout) mGridView.getChildAt(i);
			if (layout == null) {
				continue;
			}
			int childCount = layout.getChildCount();
			for (int j = 0; j < childCount; j++) {
				View view = layout.getChildAt(j);
				if (view instanceof CheckBox) {
					((CheckBox) view).setChecked(false);
				}
				if (view instanceof PhotoView) {
					Drawable drawable = ((PhotoView) view).getDrawable();
					if (drawable != null) {
						drawable.setAlpha(255);
					}
				}
			}
		}
	}

	/**
	 * Looks up each true key in the current list. HashMap order is unspecified, and a key at or
	 * past the list's size throws IndexOutOfBoundsException.
	 */
	public List<ImageSys> getSelectImages() {
		List<ImageSys> selectlist = new ArrayList<ImageSys>();
		Iterator<Map.Entry<Integer, Boolean>> iterator = mSelectMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Boolean> entry = iterator.next();
			if (entry.getValue()) {
				selectlist.add(listData.get(entry.getKey()));
			}
		}
		return selectlist;
	}
	
	public List<Integer> getSelectItems() {
		List<Integer> selectlist = new ArrayList<Integer>();
		Iterator<Map.Entry<Integer, Boolean>> iterator = mSelectMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Boolean> entry = iterator.next();
			if (entry.getValue()) {
				selectlist.add(entry.getKey());
			}
		}
		return selectlist;
	}

	/**
	 * Rows are recycled through the holder kept as the view's tag, so listeners and visual state
	 * are set again on every bind.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PhotoViewHolder holder;
		ImageSys item = listData.get(position);
		if (convertView == null ) {
			convertView = mInflater.inflate(R.layout.item_viewpager_repair_photo,
					null);
			holder = new PhotoViewHolder();
			holder.photoView = convertView.findViewById(R.id.image_view);
			holder.checkBox = convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);

		} else {
			holder = (PhotoViewHolder) convertView.getTag();

		}
		holder.position = position;

		if (!isEdit) {
			holder.checkBox.setVisibility(View.GONE);
			// Resets the reused row so no selected look carries over from its previous position.
			holder.checkBox.setChecked(false);
			holder.photoView.setAlpha(1f);

			holder.photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The cast requires an Activity context, and the result returns under request
					// code 5.
					Intent intent = new Intent(context,PhotoWallAcitvity.class);
					Bundle bundle=new Bundle();
					bundle.putInt("index", position);
					intent.putExtras(bundle);
					((Activity)context).startActivityForResult(intent, PHOTO_COMIN_BIG_IMAGE);
				
				}
			});

			holder.photoView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Called with no null check, so setItemLongClickInterface must run first.
					// Returning true consumes the press, so the click listener does not also fire.
					mItemLongClickInterface.onItemLongClick();
					itemSelectMethod( true,  position , holder);
					
					return true;
				}
			});
			
		} else {
			holder.checkBox.setVisibility(View.VISIBLE);
			// The listener is attached before the check state is restored below. If restoring
			// changes the box, it runs itemSelectMethod for this position and sends a message.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
					itemSelectMethod( isChecked,  position , holder);
				}
			});
			holder.photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (mSelectMap.containsKey(position) && mSelectMap.get(position)) {
						holder.checkBox.setChecked(false);
					} else {
						holder.checkBox.setChecked(true);
					}
					
				}
			});
			
			if (mSelectMap.containsKey(position) && mSelectMap.get(position)) {
				holder.checkBox.setChecked(true);
				holder.photoView.setAlpha(0.5882353f);
			} else {
				holder.checkBox.setChecked(false);
				holder.photoView.setAlpha(1f);
			}

		}

		try {
			Glide.with(context).load(item.path).into(holder.photoView);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return convertView;
	}
	
	public static class PhotoViewHolder {
		public PhotoView photoView;
		public CheckBox checkBox;
		public int position;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public interface OnItemLongClickListener {
		public void onItemLongClick();
	}

	public void setItemLongClickInterface(OnItemLongClickListener longItemClick) {
		this.mItemLongClickInterface = longItemClick;
	}

}
