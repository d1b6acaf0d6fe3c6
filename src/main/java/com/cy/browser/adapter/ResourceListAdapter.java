/*
 * Lists downloadable resources inside a dialog, each row showing a name, a size, a play button and
 * a download button. A resource counts as downloadable when its type state is 0 or -2; any other
 * state gets the banned icon, and download and selection taps on it do nothing. In edit mode the
 * download button gives way to a check icon, and row taps build a selection of at most 26
 * downloadable items for the selection listener. downloadStarted is shared by all rows, so the
 * start report goes out once per adapter.
 */
package com.cy.browser.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.BrowserApplication;
import com.cy.browser.R;
import com.cy.browser.VideoFullScreenPlayActivity;
import com.cy.browser.entity.ResourceEntity;
import com.cy.browser.utils.StoragePaths;
import com.cy.browser.webViewVideo.DownloadVideoUtil;
import com.tormetra.publiccode.network.http.client.AdClickRedirector;
import com.tormetra.publiccode.util.ActivityStateChecker;
import com.tormetra.publiccode.util.AdUrlBuilder;
import com.tormetra.publiccode.view.BaseDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ResourceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ResourceEntity> dataList;
    private List<ResourceEntity> selectedList;
    private OnSelectionChangedListener listener;
    private BaseDialog dialog;
    private String domainName;
    /**
     * Set by the first single download that records a click and never reset here, so later
     * downloads skip the start report.
     */
    public boolean downloadStarted;

    public ResourceListAdapter(Context context, List<ResourceEntity> dataList, BaseDialog dialog, String domainName) {
        this.context = context;
        this.dataList = dataList;
        this.dialog = dialog;
        this.domainName = domainName;
        selectedList = new ArrayList<ResourceEntity>();
    }

    /**
     * Unboxed on every bind and every selection tap, so it must be set before the first bind; null
     * throws NullPointerException.
     */
    public Boolean editable;

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so this cast holds.
        ResourceViewHolder vh = (ResourceViewHolder) holder;
        vh.nameView.setText(dataList.get(position).getTheFileName());
        // Colors are applied again on every bind, so a row follows the night-mode flag as it
        // stands at bind time.
        vh.sizeView.setTextColor(BrowserApplication.nightModeEnabled ? Color.parseColor("#333333") : Color.parseColor("#808080"));
        vh.divider.setBackgroundColor(BrowserApplication.nightModeEnabled ? Color.parseColor("#333333") : Color.parseColor("#EDEDED"));
        vh.sizeView.setText(dataList.get(position).getTheFileStorage());
        // Edit mode swaps the two controls: it shows the check icon and hides the download button,
        // and otherwise the reverse.
        vh.checkIcon.setVisibility(editable ? View.VISIBLE : View.GONE);
        vh.downloadView.setVisibility(editable ? View.GONE : View.VISIBLE);
        vh.playView.setBackgroundResource(BrowserApplication.nightModeEnabled ? R.drawable.icon_play_nightmode : R.drawable.icon_video_play_lightmode);
        vh.playView.setTextColor(BrowserApplication.nightModeEnabled ? context.getResources().getColor(R.color.nightMode_bookmark_text_light) : context.getResources().getColor(R.color.nightMode_bookmark_text_dark));
        vh.downloadView.setTextColor(BrowserApplication.nightModeEnabled ? context.getResources().getColor(R.color.nightfont_4) : context.getResources().getColor(R.color.white));
        // Only states 0 and -2 get the normal button and the checked or unchecked icon; every
        // other state gets the no-download look.
        if (dataList.get(position).getTypeState() == 0 || dataList.get(position).getTypeState() == -2) {
            vh.downloadView.setBackgroundResource(BrowserApplication.nightModeEnabled ? R.drawable.bg_download_button_nightmode : R.drawable.bg_download_button_lightmode);
            if(BrowserApplication.nightModeEnabled){
                vh.checkIcon.setImageResource(dataList.get(position).isCheck() ? R.drawable.download_checked_night : R.drawable.download_unchecked_night);
            }else {
                vh.checkIcon.setImageResource(dataList.get(position).isCheck() ? R.drawable.download_checked : R.drawable.download_unchecked);
            }
        } else { // 当前视频不支持下载
            vh.downloadView.setBackgroundResource(R.drawable.bg_download_button_nodownload);
            vh.checkIcon.setImageResource(R.drawable.download_ban);
        }

        // 播放桉进播放页
        vh.playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handlers use the position captured at bind time, so if the list changes
                // without a rebind they act on whatever item now sits at that index.
                VideoFullScreenPlayActivity.playVideo(context, dataList.get(position).getTheFileUlr(), dataList.get(position).getTheFileName(), false);
            }
        });

        // 单独桉钮，桉按钮后直接进入下载
        vh.downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dataList && dataList.size() != 0) {
                    if (dataList.get(position).getTypeState() == 0 || dataList.get(position).getTypeState() == -2) {
                        // The dialog is closed before the reports and before the download starts.
                        dialog.dismiss();
                        try {
                            // Click reports go out only while user actions are recorded, but the
                            // download below starts either way.
                            if (ActivityStateChecker.isActive(context)) {
                                AdClickRedirector.open(context, AdUrlBuilder.build(context, "clickloadbutton"));

                                // 只在第一次下载时触发
                                if (!downloadStarted) {
                                    // domainName must be non-null, because URLEncoder.encode
                                    // rejects null and only UnsupportedEncodingException is caught
                                    // here.
                                    AdClickRedirector.open(context, AdUrlBuilder.build(context, "startdownload") + "&domainname=" + URLEncoder.encode(domainName, "utf-8"));
                                    downloadStarted = true;
                                }
                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // The cast needs an Activity context. The download starts even when no
                        // report was sent or encoding failed.
                        DownloadVideoUtil.startDownload((Activity) context, dataList.get(position).getTheFileUlr(), dataList.get(position).getTheFileName(), -1, 0);

                    }

                }
            }
        });

        // 编辑状态下选中资源至选中队列中，最多同时下载26个
        vh.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editable && (dataList.get(position).getTypeState() == 0 || dataList.get(position).getTypeState() == -2)) {
                    // The selection is rebuilt from the items' check flags on every tap, and only
                    // downloadable checked items count.
                    selectedList.clear();
                    // 统计当前选中状态的数量
                    for (int i = 0; i < dataList.size() ; i++) {
                        if((dataList.get(i).getTypeState() == 0 || dataList.get(i).getTypeState() == -2) && dataList.get(i).isCheck()){
                            selectedList.add(dataList.get(i));
                        }
                    }
                    // 选中的数量是否已达到上限
                    if(selectedList.size() < 26 || dataList.get(position).isCheck()){
                        dataList.get(position).setCheck(!dataList.get(position).isCheck());
                        if (BrowserApplication.nightModeEnabled) {
                            vh.checkIcon.setImageResource(dataList.get(position).isCheck() ? R.drawable.download_checked_night : R.drawable.download_unchecked_night);
                        } else {
                            vh.checkIcon.setImageResource(dataList.get(position).isCheck() ? R.drawable.download_checked : R.drawable.download_unchecked);
                        }
                        //更新选中队列
                        if (dataList.get(position).isCheck()) {
                            selectedList.add(dataList.get(position));
                        } else {
                            selectedList.remove(dataList.get(position));
                        }
                        // The listener gets this adapter's own list, which is cleared on the next
                        // tap, so it must be copied if it is to be kept. It may be unset.
                        if (listener != null) {
                            listener.onSelectionChanged(selectedList);
                        }
                    }else{
                        StoragePaths.showToast(context,"最多同时下载26个文件");
                    }

                }
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null root means the row root's layout attributes from XML are not
        // applied as layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.download_resource_item, null, false);
        ResourceViewHolder vh = new ResourceViewHolder(v);
        return vh;
    }

    class ResourceViewHolder extends RecyclerView.ViewHolder {
        ImageView checkIcon;
        TextView nameView;
        TextView sizeView;
        TextView playView;
        TextView downloadView;
        RelativeLayout containerLayout;
        View divider;
        LinearLayout selectLayout;

        public ResourceViewHolder(View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.video_check_icon);
            nameView = itemView.findViewById(R.id.video_name);
            sizeView = itemView.findViewById(R.id.video_size);
            playView = itemView.findViewById(R.id.button_play);
            downloadView = itemView.findViewById(R.id.button_download);
            containerLayout = itemView.findViewById(R.id.download_list_container_layout);
            divider = itemView.findViewById(R.id.divider);
            selectLayout = itemView.findViewById(R.id.select_layout);
        }
    }

    /**
     * Receives the adapter's current selection after each accepted toggle.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(List<ResourceEntity> selectList);
    }
}
