package com.cy.browser.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cy.browser.BookmarkHistoryActivity;
import com.cy.browser.entity.PersonalInfoEntity;

import java.util.ArrayList;
import java.util.List;

import com.cy.browser.R;

public class PersonalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so getItemCount is 0 before the first setItems call.
     */
    private List<PersonalInfoEntity.MessageBean> items = new ArrayList<>();
    private Context context;

    public PersonalListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever setItems supplies a new list.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PersonalItemHolder itemHolder = (PersonalItemHolder) holder;
        PersonalInfoEntity.MessageBean message = items.get(position);

        itemHolder.titleTv.setText(message.getMessageName());
        itemHolder.goalTv.setText(message.getUserGoal());
        itemHolder.scenarioTv.setText(message.getUserScenario());
        itemHolder.collectNumTv.setText(message.getCollectNum());

        // Every branch sets the visibility of both text and image because holders are recycled and
        // may arrive showing the other kind of content. The collect content must be non-null,
        // since it is read with startsWith.
        if (message.getCollectContent().startsWith("http://") || (message.getCollectContent().startsWith("https://"))){
            itemHolder.contentTv.setVisibility(View.GONE);
            itemHolder.contentImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(message.getCollectContent()).into(itemHolder.contentImage);

        }else{
            if (message.getCollectContent().contains("前往")){
                itemHolder.contentTv.setVisibility(View.VISIBLE);
                itemHolder.contentImage.setVisibility(View.GONE);
                itemHolder.contentTv.setTextColor(context.getResources().getColor(R.color.color_31BB27));
                itemHolder.contentTv.setText(message.getCollectContent());
            }else {
                itemHolder.contentTv.setVisibility(View.VISIBLE);
                itemHolder.contentImage.setVisibility(View.GONE);
                // Restores the layout's own color saved in the holder, undoing the green that a
                // recycled holder may carry from a 前往 row.
                itemHolder.contentTv.setTextColor(itemHolder.contentColor);
                itemHolder.contentTv.setText(message.getCollectContent());
            }

        }

        // A new listener is set on every bind so that it reads this row's message, not the one the
        // recycled holder showed before; text matching neither keyword does nothing when tapped.
        itemHolder.contentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (message.getCollectContent().contains("收藏")){
                    Intent intent = new Intent();
                    // This position extra is the only difference between the two branches: 0 here,
                    // 2 in the 历史 branch.
                    intent.putExtra("position",0);
                    intent.setClass(context, BookmarkHistoryActivity.class);
                    context.startActivity(intent);
                }else if (message.getCollectContent().contains("历史")){
                    Intent intent = new Intent();
                    intent.putExtra("position",2);
                    intent.setClass(context, BookmarkHistoryActivity.class);
                    context.startActivity(intent);
                }
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout attributes are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_personal_info,null,false);
        return new PersonalItemHolder(view);
    }

    class PersonalItemHolder extends RecyclerView.ViewHolder{
        TextView titleTv;
        TextView goalTv;
        TextView scenarioTv;
        TextView collectNumTv;
        TextView contentTv;
        ColorStateList contentColor;
        ImageView contentImage;
        public PersonalItemHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.tv_title);
            goalTv = itemView.findViewById(R.id.tv_user_goal);
            scenarioTv = itemView.findViewById(R.id.tv_user_scenario);
            collectNumTv = itemView.findViewById(R.id.tv_collect_num);
            contentTv = itemView.findViewById(R.id.tv_content);
            // Read once at creation, before any bind can tint the view, so it holds the layout's
            // default text colors.
            contentColor = contentTv.getTextColors();
            contentImage = itemView.findViewById(R.id.img_content);
        }
    }

    public void setItems(List<PersonalInfoEntity.MessageBean> items) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list reach
        // the screen only after another notify.
        this.items = items;
        notifyDataSetChanged();
    }
}
