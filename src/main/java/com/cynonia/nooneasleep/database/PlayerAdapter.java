/*
 * Draws each Player as a selectable button with a name and an avatar, and gives the local player's
 * row a different background. Living rows mirror the player's selected flag and report their row
 * position to the PlayerClick set through setListener. Dead rows show the death text in red under
 * a red overlay and ignore taps. The avatar is loaded last in every bind, with a corner radius of
 * distance/120.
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
import static com.cynonia.nooneasleep.tools.Tools.nameToPhoto;

public class  PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.MyViewHolder> {
    private List<Player> mList;
    private Context context;
    private int distance;
    private PlayerClick listener;
    /**
     * Row index whose button gets the player2 background; it is compared with the position, not
     * with a player id.
     */
    private int me;
    public PlayerAdapter(int me, List<Player> mList, Context context, int distance) {
        this.me = me;
        this.mList = mList;
        this.context = context;
        this.distance = distance;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.player3, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.name.setText(mList.get(position).getName());
        if(position==me){
            holder.button.setBackgroundResource(R.drawable.player2);
        }
        if(mList.get(position).isAlive()){
            // Selection is read from the Player on each bind, so the highlight follows the list's
            // isSelected values rather than any state held in the view.
            holder.button.setSelected(mList.get(position).isSelected());
            holder.name.setText(mList.get(position).getName());
            holder.name.setTextColor(context.getResources().getColor(R.color.littleWhite));
            holder.photo.setForeground(null);

            // Setting a click listener also makes the button clickable again, undoing
            // setClickable(false) from a dead player's earlier bind on this holder; the callback
            // receives the row position.
            holder.button.setOnClickListener(view -> {
                listener.click(position);
            });
        }
        else {
            // Dead players show the death text instead of their name, clicks are turned off and the
            // button is not selected.
            holder.name.setText(context.getString(R.string.death));
            holder.name.setTextColor(context.getResources().getColor(R.color.darkRed));
            holder.photo.setForeground(new ColorDrawable(context.getResources().getColor(R.color.foreRed)));
            holder.button.setClickable(false);
            holder.button.setSelected(false);
        }
        // Radius example: a distance of 1200 gives 10, and anything below 120 gives 0 through
        // integer division.
        Glide.with(context).load(nameToPhoto(mList.get(position).getIntName())).
                apply(new RequestOptions().centerCrop()).
                apply(bitmapTransform(new RoundedCorners(distance/120)))
                .apply(skipMemoryCacheOf(true))
                .apply(diskCacheStrategyOf(DiskCacheStrategy.NONE)).
                into(holder.photo);
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView photo;
        private TextView name;
        private Button button;
        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);
            name = itemView.findViewById(R.id.name);
            button = itemView.findViewById(R.id.button);
        }
    }
    /**
     * Must be set before a living row is tapped, because the click calls listener directly.
     */
    public void setListener(PlayerClick listener){
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }
}
