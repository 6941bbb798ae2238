/*
 * Lists purchasable medals, and when a row is tapped, fills one shared detail panel with that
 * medal and opens it. The panel's buy button passes the medal's key and price to the Buy listener
 * and shows one of three tips based on the code it returns. The close button hides the panel.
 */
package com.cynonia.nooneasleep.database;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynonia.nooneasleep.R;

import java.util.List;

//勋章列表适配器
public class MedalAdapter extends BaseAdapter {
    private List<Medal> medals;
    private Context context;
    /**
     * A single shared panel, rewritten by whichever row was tapped last.
     */
    private RelativeLayout detail;
    /**
     * Set by Store through setListener; it answers each buy tap.
     */
    private Buy buyListener;

    public MedalAdapter(List<Medal> medals, RelativeLayout detail, Context context) {
        this.medals = medals;
        this.context = context;
        this.detail = detail;
    }

    @Override
    public int getCount() {
        return medals.size();
    }

    @Override
    public Object getItem(int position) {
        return medals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Recycled row views are reused. Every field and the click handler are reset below, so
        // nothing stale is shown.
        if (v == null) v = View.inflate(context,R.layout.medals,null);

        TextView name = v.findViewById(R.id.name);
        ImageView image = v.findViewById(R.id.photo);

        name.setText(medals.get(position).getName());
        name.setTextColor(context.getResources().getColor(medals.get(position).getColor()));
        image.setImageResource(medals.get(position).getImage());

        v.setOnClickListener(view -> {
            ((ImageView) detail.findViewById(R.id.image)).setImageResource(medals.get(position).getImage());

            TextView dname = detail.findViewById(R.id.dname);
            dname.setText(medals.get(position).getName());
            dname.setTextColor(context.getResources().getColor(medals.get(position).getColor()));

            ((TextView) detail.findViewById(R.id.price)).setText(medals.get(position).getPrice()+"");

            ((TextView) detail.findViewById(R.id.description)).setText(medals.get(position).getDescription());

            TextView tip = detail.findViewById(R.id.tip);
            // Clears the previous purchase result, so a newly opened medal shows no tip.
            tip.setText("");

            // This listener is replaced on every row tap, so buying always applies to the medal
            // opened last. buyListener must be set through setListener first, or a tap throws a
            // NullPointerException.
            detail.findViewById(R.id.buy).setOnClickListener(view1 -> {
                // A result of 2 shows the success tip in green, 1 shows a yellow tip, and any
                // other value shows the red one.
                switch (buyListener.onBuy(medals.get(position).getKey(),medals.get(position).getPrice())) {
                    default:
                        tip.setText(R.string.buy_n);
                        tip.setTextColor(context.getResources().getColor(R.color.red));
                        break;
                    case 1:
                        tip.setText(R.string.buy_f);
                        tip.setTextColor(context.getResources().getColor(R.color.yellow));
                        break;
                    case 2:
                        tip.setText(R.string.buy_y);
                        tip.setTextColor(context.getResources().getColor(R.color.green));
                        break;
                }
            });

            // Closing only hides the panel; its contents and listeners stay until another row is
            // tapped.
            detail.findViewById(R.id.close).setOnClickListener(view2 -> detail.setVisibility(View.GONE));

            detail.setVisibility(View.VISIBLE);
        });
        return v;
    }

    public void setListener(Buy listener) {
        this.buyListener = listener;
    }
}
