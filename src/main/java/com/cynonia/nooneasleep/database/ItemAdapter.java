/*
 * Draws the player's medal grid. Each cell's image and highlight come from an int that SPUtil
 * stores under the medal's key, valued 0, 1 or 2. Tapping an owned cell toggles its value between
 * 1 and 2 and writes it back. The four faction medals (killer, club, neutral, good) exclude one
 * another, as do card and cloak, so switching one on drops any other member of its group from 2
 * back to 1.
 */
package com.cynonia.nooneasleep.database;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cynonia.nooneasleep.R;
import com.cynonia.nooneasleep.tools.SPUtil;

import java.util.List;

//道具格子适配器
public class ItemAdapter extends BaseAdapter {
    /**
     * Medals in grid order; only each medal's key is read when drawing.
     */
    private List<Medal> medals;
    private Context context;

    //构造方法，传入数据
    public ItemAdapter(Context context, List<Medal> medals) {
        this.medals = medals;
        this.context = context;
    }

    //返回条目的总数
    @Override
    public int getCount() {
        // The cell count follows the list, so an empty list draws no cells.
        return medals.size();
    }

    @Override
    public Object getItem(int position) {
        return medals.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return position;
    }

    //重写getView,编写控件点击触发的事件
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //获取视图
        View v = View.inflate(context, R.layout.item,null);
        //获取勋章对应的图片
        ImageView item = v.findViewById(R.id.item);

        // The view was inflated fresh just above and convertView is ignored, so no image,
        // background or listener from another medal carries over. Unmatched keys, and stored
        // values below 1, leave the layout's default image with no click handler.
        switch (medals.get(position).getKey()) {
            //阵营勋章：0为未拥有，1为未启用，2为已启用
            case "killer":
                //杀手阵营勋章
                if (SPUtil.getInstance(context).getInt("killer")>=1) {
                    // The background is reset to transparent first, then raised to yellow only
                    // when the stored value is 2.
                    item.setImageResource(R.mipmap.m1);
                    item.setBackgroundColor(context.getColor(R.color.transparent));
                    if (SPUtil.getInstance(context).getInt("killer")==2) item.setBackgroundColor(context.getColor(R.color.yellow));

                    //点击勋章背景高亮，代表启用该阵营
                    item.setOnClickListener(view1 -> {
                        // The stored value is read again on each tap rather than captured at draw
                        // time, so repeated taps keep toggling between 1 and 2.
                        if (SPUtil.getInstance(context).getInt("killer")==1) {
                            SPUtil.getInstance(context).putInt("killer",2);
                            item.setBackgroundColor(context.getColor(R.color.yellow));
                            // Any other faction that is on drops back to 1, so at most one faction
                            // medal is on. For example, with killer at 1 and good at 2, a tap
                            // makes killer 2 and good 1. A second tap sets killer back to 1 and
                            // leaves good at 1.
                            if (SPUtil.getInstance(context).getInt("good")==2) SPUtil.getInstance(context).putInt("good",1);
                            if (SPUtil.getInstance(context).getInt("neutral")==2) SPUtil.getInstance(context).putInt("neutral",1);
                            // Only this cell's background changes here. The demoted medals show
                            // their new value the next time getView draws their cells.
                            if (SPUtil.getInstance(context).getInt("club")==2) SPUtil.getInstance(context).putInt("club",1);
                        }
                        else if (SPUtil.getInstance(context).getInt("killer")==2) {
                            // Switching the faction off does not turn any other medal on in its
                            // place.
                            SPUtil.getInstance(context).putInt("killer",1);
                            item.setBackgroundColor(context.getColor(R.color.transparent));
                        }
                    });
                }
                break;
            // Club follows the same rules as killer, clearing the other three factions when it is
            // switched on.
            case "club":
                //俱乐部阵营勋章
                if (SPUtil.getInstance(context).getInt("club")>=1) {
                    item.setImageResource(R.mipmap.m2);
                    item.setBackgroundColor(context.getColor(R.color.transparent));
                    if (SPUtil.getInstance(context).getInt("club")==2) item.setBackgroundColor(context.getColor(R.color.yellow));

                    item.setOnClickListener(view1 -> {
                        if (SPUtil.getInstance(context).getInt("club")==1) {
                            SPUtil.getInstance(context).putInt("club",2);
                            item.setBackgroundColor(context.getColor(R.color.yellow));
                            if (SPUtil.getInstance(context).getInt("good")==2) SPUtil.getInstance(context).putInt("good",1);
                            if (SPUtil.getInstance(context).getInt("neutral")==2) SPUtil.getInstance(context).putInt("neutral",1);
                            if (SPUtil.getInstance(context).getInt("killer")==2) SPUtil.getInstance(context).putInt("killer",1);
                        }
                        else if (SPUtil.getInstance(context).getInt("club")==2) {
                            SPUtil.getInstance(context).putInt("club",1);
                            item.setBackgroundColor(context.getColor(R.color.transparent));
                        }
                    });
                }
                break;
            // Neutral follows the same pattern, clearing good, club and killer.
            case "neutral":
                //中立阵营勋章
                if (SPUtil.getInstance(context).getInt("neutral")>=1) {
                    item.setImageResource(R.mipmap.m4);
                    item.setBackgroundColor(context.getColor(R.color.transparent));
                    if (SPUtil.getInstance(context).getInt("neutral")==2) item.setBackgroundColor(context.getColor(R.color.yellow));

                    item.setOnClickListener(view1 -> {
                        if (SPUtil.getInstance(context).getInt("neutral")==1) {
                            SPUtil.getInstance(context).putInt("neutral",2);
                            item.setBackgroundColor(context.getColor(R.color.yellow));
                            if (SPUtil.getInstance(context).getInt("good")==2) SPUtil.getInstance(context).putInt("good",1);
                            if (SPUtil.getInstance(context).getInt("club")==2) SPUtil.getInstance(context).putInt("club",1);
                            if (SPUtil.getInstance(context).getInt("killer")==2) SPUtil.getInstance(context).putInt("killer",1);
                        }
                        else if (SPUtil.getInstance(context).getInt("neutral")==2) {
                            SPUtil.getInstance(context).putInt("neutral",1);
                            item.setBackgroundColor(context.getColor(R.color.transparent));
                        }
                    });
                }
                break;
            // Good follows the same pattern, clearing neutral, club and killer.
            case "good":
                //好人阵营勋章
                if (SPUtil.getInstance(context).getInt("good")>=1) {
                    item.setImageResource(R.mipmap.m3);
                    item.setBackgroundColor(context.getColor(R.color.transparent));
                    if (SPUtil.getInstance(context).getInt("good")==2) item.setBackgroundColor(context.getColor(R.color.yellow));

                    item.setOnClickListener(view1 -> {
                        if (SPUtil.getInstance(context).getInt("good")==1) {
                            SPUtil.getInstance(context).putInt("good",2);
                            item.setBackgroundColor(context.getColor(R.color.yellow));
                            if (SPUtil.getInstance(context).getInt("neutral")==2) SPUtil.getInstance(context).putInt("neutral",1);
                            if (SPUtil.getInstance(context).getInt("club")==2) SPUtil.getInstance(context).putInt("club",1);
                            if (SPUtil.getInstance(context).getInt("killer")==2) SPUtil.getInstance(context).putInt("killer",1);
                        }
                        else if (SPUtil.getInstance(context).getInt("good")==2) {
                            SPUtil.getInstance(context).putInt("good",1);
                            item.setBackgroundColor(context.getColor(R.color.transparent));
                        }
                    });
                }
                break;
            //其他勋章：
            case "permission":
                // Nothing is set for this key, so the cell keeps the layout's default image and
                // has no click handler.
                break;
            case "id":
                // An owned id medal cannot be toggled and has no click handler.
                if (SPUtil.getInstance(context).getInt("id")>=1) {
                    item.setImageResource(R.mipmap.m5);
                    // It is shown yellow whenever the stored value is 1 or more, not only at 2.
                    item.setBackgroundColor(context.getColor(R.color.yellow));
                }
                break;
            case "card":
                //0为未拥有，1为未启用，2为已启用
                if (SPUtil.getInstance(context).getInt("card")>=1) {
                    item.setImageResource(R.mipmap.m6);
                    item.setBackgroundColor(context.getColor(R.color.transparent));
                    if (SPUtil.getInstance(context).getInt("card")==2) item.setBackgroundColor(context.getColor(R.color.yellow));

                    //点击高亮代表选择该勋章
                    item.setOnClickListener(view1 -> {
                        if (SPUtil.getInstance(context).getInt("card")==1) {
                            SPUtil.getInstance(context).putInt("card",2);
                            item.setBackgroundColor(context.getColor(R.color.yellow));
                            // Card and cloak form their own pair: turning card on drops cloak from
                            // 2 to 1 and leaves the factions untouched.
                            if (SPUtil.getInstance(context).getInt("cloak")==2) SPUtil.getInstance(context).putInt("cloak",1);
                        }
                        else if (SPUtil.getInstance(context).getInt("card")==2) {
                            SPUtil.getInstance(context).putInt("card",1);
                            item.setBackgroundColor(context.getColor(R.color.transparent));
                        }
                    });
                }
                break;
            case "cloak":
                if (SPUtil.getInstance(context).getInt("cloak")>=1) {
                    item.setImageResource(R.mipmap.m7);
                    item.setBackgroundColor(context.getColor(R.color.transparent));
                    if (SPUtil.getInstance(context).getInt("cloak")==2) item.setBackgroundColor(context.getColor(R.color.yellow));

                    item.setOnClickListener(view1 -> {
                        if (SPUtil.getInstance(context).getInt("cloak")==1) {
                            SPUtil.getInstance(context).putInt("cloak",2);
                            item.setBackgroundColor(context.getColor(R.color.yellow));
                            // This mirrors the card rule: turning cloak on drops card from 2 to 1.
                            if (SPUtil.getInstance(context).getInt("card")==2) SPUtil.getInstance(context).putInt("card",1);
                        }
                        else if (SPUtil.getInstance(context).getInt("cloak")==2) {
                            SPUtil.getInstance(context).putInt("cloak",1);
                            item.setBackgroundColor(context.getColor(R.color.transparent));
                        }
                    });
                }
                break;
        }

        // Each call returns a new view, so the grid rebuilds the cell every time it asks for one.
        return v;
    }
}
