/*
 * Shows each Player as a card with an avatar, a name, a state line, an inquire button and, for
 * dead players, a career label. The bind sets every property it touches in both the alive and dead
 * branches, so a recycled card does not keep another player's look. The button shows only from day
 * 1 onward, during the day, for living players, and never on the card at index me. Its click hands
 * the player's id to the PlayerClick set through setListener.
 */
package com.cynonia.nooneasleep.database;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cynonia.nooneasleep.R;

import java.util.List;

import static com.bumptech.glide.request.RequestOptions.bitmapTransform;
import static com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf;
import static com.bumptech.glide.request.RequestOptions.skipMemoryCacheOf;
import static com.cynonia.nooneasleep.tools.Tools.keywords;
import static com.cynonia.nooneasleep.tools.Tools.nameToPhoto;

//玩家预览
public class PeopleAdapter extends RecyclerView.Adapter<PeopleAdapter.MyViewHolder> {
    private List<Player> mList;
    private Context context;
    private int distance;
    private PlayerClick listener;
    /**
     * Row index of the local player, compared with the adapter position rather than with a player
     * id.
     */
    private int me;
    /**
     * Game day count; the inquire button stays hidden while this is below 1.
     */
    private int days;
    /**
     * While false, the inquire button is hidden on every card.
     */
    private boolean day;

    /**
     * Keeps the list reference as given; no listener is set here, so setListener supplies it
     * separately.
     */
    public PeopleAdapter(int me, boolean day, int days, List<Player> mList, Context context, int distance) {
        this.me = me;
        this.mList = mList;
        this.days = days;
        this.context = context;
        this.distance = distance;
        this.day = day;
    }

    @NonNull
    @Override
    public PeopleAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.vote_tab, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PeopleAdapter.MyViewHolder holder, final int position) {
        holder.name.setText(mList.get(position).getName());
        // The avatar comes from nameToPhoto on the player's int name, is center-cropped, then
        // rounded with radius distance/40, and is reloaded on each bind because both caches are
        // skipped.
        Glide.with(this.context).load(nameToPhoto(mList.get(position).getIntName())).
                apply(new RequestOptions().centerCrop()).
                apply(bitmapTransform(new RoundedCorners(distance/40)))
                .apply(skipMemoryCacheOf(true))
                .apply(diskCacheStrategyOf(DiskCacheStrategy.NONE)).
                into(holder.photo);
        holder.action.setText(context.getString(R.string.inquire));
        holder.action.setTextColor(context.getColor(R.color.navy));
        // The click reports the player's id, not the row position; listener is read only when the
        // button is tapped, so setListener must have been called by then.
        holder.action.setOnClickListener(view -> {
            listener.click(mList.get(position).getId());
        });
        if(days>=1 && day && mList.get(position).isAlive()){
            holder.action.setVisibility(View.VISIBLE);
        }
        else {
            holder.action.setVisibility(View.GONE);
        }
        // Living players clear any red overlay left from a dead player's bind, and career becomes
        // INVISIBLE, which keeps its space so cards stay the same height.
        if(mList.get(position).isAlive()){
            holder.photo.setForeground(null);
            holder.state.setText(R.string.online);
            holder.name.setTextColor(context.getResources().getColor(R.color.littleWhite));
            holder.state.setTextColor(this.context.getResources().getColor(R.color.teal));
            holder.career.setVisibility(View.INVISIBLE);
        }
        else {
            holder.photo.setForeground(new ColorDrawable(context.getResources().getColor(R.color.foreRed)));
            holder.state.setText(R.string.offline);
            holder.name.setTextColor(context.getResources().getColor(R.color.backWhite));
            holder.state.setTextColor(context.getResources().getColor(R.color.backWhite));
            holder.career.setVisibility(View.VISIBLE);
            // getCareer().getName() is a string resource id; getString turns it into text, which
            // keywords then formats.
            holder.career.setText(keywords(context,context.getString(mList.get(position).getCareer().getName())));
        }
        // Runs last so it overrides the state text, its color and the button visibility chosen
        // above: alive or dead, the player's own card reads myself and has no button.
        if(position == me){
            holder.state.setText(context.getString(R.string.myself));
            holder.state.setTextColor(context.getColor(R.color.darkYellow));
            holder.action.setVisibility(View.GONE);
        }
    }
    public void setListener(PlayerClick listener){
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView photo;
        private TextView name;
        private TextView state;
        private Button action;
        private TextView career;
        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);
            name = itemView.findViewById(R.id.name);
            state = itemView.findViewById(R.id.state);
            action = itemView.findViewById(R.id.action);
            career = itemView.findViewById(R.id.career);
        }
    }
}
