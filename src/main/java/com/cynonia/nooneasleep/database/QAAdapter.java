/*
 * Lists QA pairs, each row showing its question until tapped, then its answer until tapped again.
 */
package com.cynonia.nooneasleep.database;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynonia.nooneasleep.R;

import java.util.List;

public class QAAdapter extends RecyclerView.Adapter<QAAdapter.MyViewHolder> {
    private List<QA> mList;
    private Context context;

    /**
     * Keeps the caller's list reference, and rows are read from it on every bind.
     */
    public QAAdapter(List<QA> mList, Context context){
        this.mList=mList;
        this.context=context;
    }

    @NonNull
    @Override
    public QAAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =  (LayoutInflater.from(context).inflate(R.layout.dataqa, parent, false));
        return new QAAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QAAdapter.MyViewHolder holder, int position) {
        holder.question.setText(mList.get(position).getQuestion());
        holder.answer.setText(mList.get(position).getAnswer());

        // Which side is showing is kept only in view visibility, not in the QA item, so a bound
        // row, reused or not, starts on its question.
        holder.question.setVisibility(View.VISIBLE);
        holder.answer.setVisibility(View.GONE);
        // The listeners act on this holder's own views rather than on a position, so each tap
        // flips only this row; the shown side is lost when the row is bound again.
        holder.question.setOnClickListener(view -> {
            holder.question.setVisibility(View.GONE);
            holder.answer.setVisibility(View.VISIBLE);
        });
        holder.answer.setOnClickListener(view -> {
            holder.question.setVisibility(View.VISIBLE);
            holder.answer.setVisibility(View.GONE);
        });
    }


    @Override
    public int getItemCount() {
        // One row per QA pair; an empty list shows no rows.
        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView question;
        private TextView answer;
        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.question);
            answer = itemView.findViewById(R.id.answer);
        }
    }
}
