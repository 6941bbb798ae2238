/*
 * Binds a list of ChatMessage items to rows of one layout that holds a left speaker block, a right
 * speaker block, a centered picture and a centered text line. Each bind hides all of these views,
 * then the adapter's mode and the message's type pick which ones to show. In mode 0, type 3 shows
 * centered text, type 5 shows a centered picture, and types 4 and 0 show a speaker block. In mode
 * 1, only type 1 messages passing between me and playerId appear. A speaker block goes on the
 * right when the speaker id equals me and on the left otherwise, and images load through Glide
 * with no memory or disk cache.
 */
package com.cynonia.nooneasleep.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.cynonia.nooneasleep.R;

import java.util.List;

import static com.bumptech.glide.request.RequestOptions.bitmapTransform;
import static com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf;
import static com.bumptech.glide.request.RequestOptions.skipMemoryCacheOf;
import static com.cynonia.nooneasleep.tools.Tools.keywords;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {
    private List<ChatMessage> mList;
    private Context context;
    //type=0 多人
    private int type;
    /**
     * Base length for corner radii, divided by 20 for the centered picture and by 40 for avatars
     * using integer division; for example, 1080 gives radii of 54 and 27, and 30 gives 1 and 0.
     */
    private int distance;
    /**
     * Id compared with a message's speaker id, and in mode 1 also its receiver id, to decide
     * whether the message sits on the right side.
     */
    private int me;
    /**
     * Other party's id, read only in mode 1, where a message shows only if it passes between me
     * and this id in either direction.
     */
    private int playerId;

    /**
     * Keeps the list reference as given, so every bind reads the caller's current list; note that
     * distance comes before type in the parameter order.
     */
    public MessageAdapter(List<ChatMessage> mList, Context context, int distance, int type, int me, int playerId) {
        this.mList = mList;
        this.context = context;
        this.distance = distance;
        this.type = type;
        this.me = me;
        this.playerId = playerId;
    }



    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates the same layout whatever the viewType, because all variants live in
        // it and are switched by visibility alone.
        View view =  (LayoutInflater.from(context).inflate(R.layout.message3, parent, false));
        return new MessageAdapter.MyViewHolder(view);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // A recycled holder keeps the visibility set by its last bind, so all eight views are
        // hidden first; without this step a row could show leftovers from another message.
        holder.picture.setVisibility(View.GONE);
        holder.name1.setVisibility(View.GONE);
        holder.photo1.setVisibility(View.GONE);
        holder.text1.setVisibility(View.GONE);
        holder.name2.setVisibility(View.GONE);
        holder.photo2.setVisibility(View.GONE);
        holder.text2.setVisibility(View.GONE);
        holder.time.setVisibility(View.GONE);

        // In mode 0, a message whose type is not 0, 3, 4 or 5 matches no branch and leaves an
        // empty row; type 3 fills only the centered text view with the message text.
        if(type==0 && mList.get(position).getType()==3){
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(mList.get(position).getText());
        }
        else if(type==0 && mList.get(position).getType()==5){
            // Type 5 loads getPicture() into the centered image; because both caches are skipped,
            // the image is fetched again on every bind.
            Glide.with(context).load(mList.get(position).getPicture()).
                    apply(bitmapTransform(new RoundedCorners(distance/20)))
                    .apply(skipMemoryCacheOf(true))
                    .apply(diskCacheStrategyOf(DiskCacheStrategy.NONE)).
                    into(holder.picture);
            holder.picture.setVisibility(View.VISIBLE);
        }
        else if(mList.get(position).getType()==4 && type==0){
            // Type 4 rows put the vote string before the text and show it without keywords
            // formatting, on the right when the speaker is me and on the left otherwise.
            if(mList.get(position).getSpeakerId()==me){
                holder.name2.setVisibility(View.VISIBLE);
                holder.name2.setText(mList.get(position).getName());
                holder.text2.setVisibility(View.VISIBLE);
                holder.text2.setText(context.getString(R.string.vote) + mList.get(position).getText());
                holder.photo2.setVisibility(View.VISIBLE);
                Glide.with(context).load(mList.get(position).getPhoto()).
                        apply(bitmapTransform(new RoundedCorners(distance/40)))
                        .apply(skipMemoryCacheOf(true))
                        .apply(diskCacheStrategyOf(DiskCacheStrategy.NONE)).
                        into(holder.photo2);
            }
            else{
                holder.name1.setVisibility(View.VISIBLE);
                holder.name1.setText(mList.get(position).getName());
                holder.text1.setVisibility(View.VISIBLE);
                holder.text1.setText(context.getString(R.string.vote) + mList.get(position).getText());
                holder.photo1.setVisibility(View.VISIBLE);
                Glide.with(context).load(mList.get(position).getPhoto()).
                        apply(bitmapTransform(new RoundedCorners(distance/40)))
                        .apply(skipMemoryCacheOf(true))
                        .apply(diskCacheStrategyOf(DiskCacheStrategy.NONE)).
                        into(holder.photo1);
            }
        }
        else if(mList.get(position).getType()==type && type==0){
            // Type 0 messages in mode 0 pass their text through keywords before display, and their
            // side follows the same speaker check as votes.
            if(mList.get(position).getSpeakerId()==me){
                holder.name2.setVisibility(View.VISIBLE);
                holder.name2.setText(mList.get(position).getName());
                holder.text2.setVisibility(View.VISIBLE);
                holder.text2.setText(keywords(context,mList.get(position).getText()));
                holder.photo2.setVisibility(View.VISIBLE);
                Glide.with(context).load(mList.get(position).getPhoto()).
                        apply(bitmapTransform(new RoundedCorners(distance/40)))
                        .apply(skipMemoryCacheOf(true))
                        .apply(diskCacheStrategyOf(DiskCacheStrategy.NONE)).
                        into(holder.photo2);
            }
            else{
                holder.name1.setVisibility(View.VISIBLE);
                holder.name1.setText(mList.get(position).getName());
                holder.text1.setVisibility(View.VISIBLE);
                holder.text1.setText(keywords(context,mList.get(position).getText()));
                holder.photo1.setVisibility(View.VISIBLE);
                Glide.with(context).load(mList.get(position).getPhoto()).
                        apply(bitmapTransform(new RoundedCorners(distance/40)))
                        .apply(skipMemoryCacheOf(true))
                        .apply(diskCacheStrategyOf(DiskCacheStrategy.NONE)).
                        into(holder.photo1);
            }
        }
        else if(mList.get(position).getType()==type && type==1){
            // In mode 1, a message from me to playerId goes right and one from playerId to me goes
            // left; any other pair, or any message of another type, leaves every view hidden and
            // the row empty.
            if(mList.get(position).getSpeakerId()==me && mList.get(position).getReceiverId()==playerId){
                holder.name2.setVisibility(View.VISIBLE);
                holder.name2.setText(mList.get(position).getName());
                holder.text2.setVisibility(View.VISIBLE);
                holder.text2.setText(keywords(context,mList.get(position).getText()));
                holder.photo2.setVisibility(View.VISIBLE);
                Glide.with(context).load(mList.get(position).getPhoto()).
                        apply(bitmapTransform(new RoundedCorners(distance/40)))
                        .apply(skipMemoryCacheOf(true))
                        .apply(diskCacheStrategyOf(DiskCacheStrategy.NONE)).
                        into(holder.photo2);
            }
            else if(mList.get(position).getSpeakerId()==playerId && mList.get(position).getReceiverId()==me){
                holder.name1.setVisibility(View.VISIBLE);
                holder.name1.setText(mList.get(position).getName());
                holder.text1.setVisibility(View.VISIBLE);
                holder.text1.setText(keywords(context,mList.get(position).getText()));
                holder.photo1.setVisibility(View.VISIBLE);
                Glide.with(context).load(mList.get(position).getPhoto()).
                        apply(bitmapTransform(new RoundedCorners(distance/40)))
                        .apply(skipMemoryCacheOf(true))
                        .apply(diskCacheStrategyOf(DiskCacheStrategy.NONE)).
                        into(holder.photo1);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts every message, including those the bind leaves empty, so row positions line up
        // one to one with list indexes.
        return mList.size();
    }

    /**
     * Holds the eight views of one row, found once at creation, so binds do not search the view
     * tree again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        //左侧
        private ImageView photo1;
        private TextView name1;
        private TextView text1;
        //右侧
        private ImageView photo2;
        private TextView name2;
        private TextView text2;
        //居中
        private ImageView picture;
        private TextView time;
        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            photo1=itemView.findViewById(R.id.photo1);
            name1=itemView.findViewById(R.id.name1);
            text1=itemView.findViewById(R.id.text1);

            photo2=itemView.findViewById(R.id.photo2);
            name2=itemView.findViewById(R.id.name2);
            text2=itemView.findViewById(R.id.text2);

            picture=itemView.findViewById(R.id.picture);
            time=itemView.findViewById(R.id.time);
        }
    }

}
