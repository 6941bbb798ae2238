/*
 * Feeds a list of accounts to an Android list view, one name per row. getView inflates each row
 * from the debate layout, and getItemId returns the position as the item id.
 */
package com.cynonia.nooneasleep.database;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynonia.nooneasleep.R;

import java.util.List;

public class RoomerAdapter extends BaseAdapter {
    private List<Account> roomers;
    private Context context;

    public RoomerAdapter(List<Account> roomers, Context context) {
        this.roomers = roomers;
        this.context = context;
    }

    @Override
    public int getCount() {
        return roomers.size();
    }

    @Override
    public Object getItem(int position) {
        return roomers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row instead of reusing one that
        // scrolled off.
        View view = View.inflate(context, R.layout.debate, null);
        TextView name = view.findViewById(R.id.text);
        // Guests (getGuest() == 1) show their name from index 5 on: a 9-character name shows its
        // last 4, and a name shorter than 5 characters makes substring throw.
        if (roomers.get(position).getGuest() == 1) {
            name.setText(roomers.get(position).getName().substring(5));
        } else {
            name.setText(roomers.get(position).getName());
        }
        name.setTextColor(context.getResources().getColor(R.color.littleWhite));
        return view;
    }
}
