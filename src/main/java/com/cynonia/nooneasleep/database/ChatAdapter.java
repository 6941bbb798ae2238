/*
 * Shows a list of Chat entries as tappable tabs, each with a name and a rounded photo loaded
 * through Glide. A tap hands the TabClick listener a kind code and the chat's id. While shine is
 * set, the first row fades its overlay image.
 */
package com.cynonia.nooneasleep.database;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cynonia.nooneasleep.R;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyViewHolder>{
    private List<Chat> mList;
    private Context context;

    /**
     * Size value from the caller; onBindViewHolder divides it by 120 to get the photo's corner
     * radius.
     */
    private int distance;
    private boolean shine = false;

    private TabClick listener;

    //构造方法，传入数据
    public ChatAdapter(List<Chat> mList, Context context, int distance, TabClick listener) {
        this.mList = mList;
        this.context = context;
        this.distance = distance;
        this.listener = listener;
    }

    //重写onCreateVIewHolder，返回每个条目的视图
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.chat_tab,parent,false);
        return new MyViewHolder(view);
    }

    //重写onBindViewHolder,绑定数据到每个条目上
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.name.setText(mList.get(position).getName());
        // The radius uses integer division: a distance of 1080 gives a 9 pixel radius, and any
        // distance under 120 gives 0.
        Glide.with(holder.photo).load(mList.get(position).getPhoto()).apply(RequestOptions.bitmapTransform(new RoundedCorners(distance/120))).into(holder.photo);

        // The listener is set on every bind because holders are recycled. Common chats report kind
        // 0 and all others kind 1, each with the chat's id.
        if (mList.get(position).isCommon()) holder.tab.setOnClickListener(view -> listener.click(0, mList.get(position).getId()));
        else holder.tab.setOnClickListener(view -> listener.click(1, mList.get(position).getId()));

        // Only row 0 can shine. Every other row, and row 0 while shine is false, hides the
        // overlay, so a recycled holder keeps no stale glow.
        if (shine&&position==0) {
            holder.shine.setVisibility(View.VISIBLE);
            Animation shine = AnimationUtils.loadAnimation(context,R.anim.fade);
            shine.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hiding the overlay when the fade ends returns the row to its normal look.
                    holder.shine.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            holder.shine.startAnimation(shine);
        } else holder.shine.setVisibility(View.GONE);
    }

    //返回条目的总数
    @Override
    public int getItemCount() {
        return mList.size();
    }

    //自定义ViewHolder
    class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView photo;
        private TextView name;
        private ImageView shine;
        private RelativeLayout tab;

        //一个参数的构造，传入控件View
        MyViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so each bind reuses them.
            photo = itemView.findViewById(R.id.photo);
            name = itemView.findViewById(R.id.name);
            shine = itemView.findViewById(R.id.shine);
            tab = itemView.findViewById(R.id.tab);
        }
    }
}
