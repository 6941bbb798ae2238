/*
 * Lists Career entries by name and alignment, turning both from string resource ids into text
 * formatted by keywords. A tap on a row forwards the row's Career to the RoleClick given to the
 * constructor, which must be non-null before any row is tapped.
 */
package com.cynonia.nooneasleep.database;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynonia.nooneasleep.R;

import java.util.List;

import static com.cynonia.nooneasleep.tools.Tools.alignment;
import static com.cynonia.nooneasleep.tools.Tools.keywords;

public class RolesAdapter extends RecyclerView.Adapter<RolesAdapter.MyViewHolder> {
    private List<Career> mList;
    private Context context;
    private RoleClick roleClick;
    public RolesAdapter(List<Career> mList, Context context, RoleClick roleClick) {
        this.mList = mList;
        this.context = context;
        this.roleClick = roleClick;
    }

    @NonNull
    @Override
    public RolesAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =  (LayoutInflater.from(context).inflate(R.layout.data, parent, false));
        return new RolesAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RolesAdapter.MyViewHolder holder, final int position) {

        holder.brief_name.setText(keywords(context,context.getString(mList.get(position).getName())));
        // alignment maps the career's alignment value to a string resource id, which getString
        // resolves before keywords formats it.
        holder.brief_ali.setText(keywords(context,context.getString(alignment(mList.get(position).getAlignment()))));
        // The click hands over the whole Career at the position captured at bind time, not an
        // index.
        holder.brief.setOnClickListener(view ->
                roleClick.click(mList.get(position))
        );
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout brief;
        private TextView brief_name;
        private TextView brief_ali;
        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            brief = itemView.findViewById(R.id.brief);
            brief_name = itemView.findViewById(R.id.brief_name);
            brief_ali = itemView.findViewById(R.id.brief_ali);
        }
    }
}
