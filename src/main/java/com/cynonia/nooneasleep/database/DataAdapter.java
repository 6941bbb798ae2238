/*
 * Binds each Player to a full profile page. The page shows the name, the career name run through
 * Tools.keywords, the alignment text and color, a rounded photo, the intro, ability and features,
 * and three rows of stars whose counts come from the career. Row views are recycled, so every
 * field and every star row is rewritten on each bind.
 */
package com.cynonia.nooneasleep.database;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cynonia.nooneasleep.R;
import com.cynonia.nooneasleep.tools.Tools;

import java.util.List;

public class DataAdapter extends RecyclerView.Adapter<DataAdapter.MyViewHolder> {
    private List<Player> playerList;
    private Context context;
    /**
     * Size value from the caller; it is divided by 40 to get the photo's corner radius.
     */
    private int distance;

    public DataAdapter(List<Player> playerList, Context context, int distance){
        this.playerList = playerList;
        this.context = context;
        this.distance = distance;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.datapage,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The page is forced visible on each bind, whatever state the recycled view was left in.
        holder.dataPage.setVisibility(View.VISIBLE);

        holder.name.setText(playerList.get(position).getName());
        // The career name is a string resource id. It is resolved here before Tools.keywords
        // formats it.
        holder.career.setText(Tools.keywords(context, context.getString(playerList.get(position).getCareer().getName())));
        holder.alignment.setText(Tools.alignment(playerList.get(position).getCareer().getAlignment()));
        // Tools.alignColor yields a color resource id, which getColor turns into the actual color.
        holder.alignment.setTextColor(context.getResources().getColor(Tools.alignColor(playerList.get(position).getCareer().getAlignment())));
        // The image comes from Tools.nameToPhoto applied to getIntName. The radius is distance/40
        // in integer division, so 1080 gives 27 and anything under 40 gives 0.
        Glide.with(context).load(Tools.nameToPhoto(playerList.get(position).getIntName())).apply(RequestOptions.bitmapTransform(new RoundedCorners(distance/40))).into(holder.photo);
        holder.intro.setText(playerList.get(position).getCareer().getIntro());

        holder.ability.setText(playerList.get(position).getCareer().getAbility());

        holder.feature.setText(playerList.get(position).getCareer().getFeatures());

        // The row is cleared first because the holder may still hold another player's stars.
        // Without this, the rows would grow on every rebind.
        holder.investStar.removeAllViews();
        // One star view is added per point, so an invest count of 3 adds three icons. A count of
        // zero or less leaves the row empty.
        for (int i=0; i<playerList.get(position).getCareer().getInvestStar(); i++) {
            // The star is inflated with no parent, so its own root layout params are dropped and
            // addView gives it the LinearLayout defaults.
            View star = LayoutInflater.from(context).inflate(R.layout.star, null, false);
            ImageView s = star.findViewById(R.id.star);
            s.setImageResource(R.mipmap.star);
            holder.investStar.addView(star);
        }

        // Same clear-and-fill as the invest row, using the follow star count.
        holder.followStar.removeAllViews();
        for (int i=0; i<playerList.get(position).getCareer().getFollowStar(); i++) {
            View star = LayoutInflater.from(context).inflate(R.layout.star, null, false);
            ImageView s = star.findViewById(R.id.star);
            s.setImageResource(R.mipmap.star);
            holder.followStar.addView(star);
        }

        // Same again, using the judge star count.
        holder.judgeStar.removeAllViews();
        for (int i=0; i<playerList.get(position).getCareer().getJudgeStar(); i++) {
            View star = LayoutInflater.from(context).inflate(R.layout.star, null, false);
            ImageView s = star.findViewById(R.id.star);
            s.setImageResource(R.mipmap.star);
            holder.judgeStar.addView(star);
        }
    }

    @Override
    public int getItemCount() {
        return playerList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView name;
        private TextView career;
        private TextView alignment;
        private TextView intro;
        private TextView ability;
        private TextView feature;
        private ImageView photo;
        private LinearLayout dataPage;
        private LinearLayout investStar;
        private LinearLayout judgeStar;
        private LinearLayout followStar;

        /**
         * All eleven views are found once per holder and reused on every bind.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);
            name = itemView.findViewById(R.id.name);
            career = itemView.findViewById(R.id.career);
            alignment = itemView.findViewById(R.id.alignment);
            intro = itemView.findViewById(R.id.intro);
            dataPage = itemView.findViewById(R.id.dataPage);
            investStar = itemView.findViewById(R.id.invest_star);
            judgeStar = itemView.findViewById(R.id.judge_star);
            followStar = itemView.findViewById(R.id.follow_star);
            ability = itemView.findViewById(R.id.ability);
            feature = itemView.findViewById(R.id.feature);
        }
    }
}
