/*
 * Shows the player's stored totals and level and lists six medals in a grid through MedalAdapter,
 * which reports purchase attempts to a listener here. The listener reads and writes the stored
 * "marks" and "id", so a purchase both spends points and changes which medal is owned, which this
 * screen and ModeChosen check for the name field. No sounds are loaded, and back returns to the
 * start menu without a click.
 */
package com.cynonia.nooneasleep.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynonia.nooneasleep.R;
import com.cynonia.nooneasleep.database.Medal;
import com.cynonia.nooneasleep.database.MedalAdapter;
import com.cynonia.nooneasleep.tools.BaseActivity;
import com.cynonia.nooneasleep.tools.SPUtil;
import com.cynonia.nooneasleep.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class Store extends BaseActivity {

    private TextView back,games,marks,wins,level,name,confirm,auto;
    private GridView gridView;
    private RelativeLayout details;
    private List<Medal> medalList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        bindView();
        bindSound();
        bindEvent();
    }

    public void bindView() {
        games = findViewById(R.id.games);
        marks = findViewById(R.id.marks);
        wins = findViewById(R.id.wins);
        level = findViewById(R.id.level);
        confirm = findViewById(R.id.confirm);
        back = findViewById(R.id.back);
        details = findViewById(R.id.details);
        gridView = findViewById(R.id.store);
        name = findViewById(R.id.name);
        auto = findViewById(R.id.auto);
    }

    public void bindSound() {

    }

    public void bindEvent() {
        games.setText(getString(R.string.games) + ": " + SPUtil.getInstance(this).getInt("games"));
        wins.setText(getString(R.string.wins) + ": " + SPUtil.getInstance(this).getInt("wins"));
        marks.setText(getString(R.string.points) + ": " + SPUtil.getInstance(this).getInt("marks"));
        level.setText(getText(R.string.level) + " " + Tools.level(SPUtil.getInstance(this).getInt("marks")));
        // Owning medal5 unlocks the editable player name, the same rule as on the mode screen.
        if(SPUtil.getInstance(this).getInt("id") == R.string.medal5) {
            name.setVisibility(View.VISIBLE);
            name.setHint(SPUtil.getInstance(this).getString("name"));
            name.setOnClickListener(view -> confirm.setVisibility(View.VISIBLE));
            confirm.setOnClickListener(view -> {
                SPUtil.getInstance(this).putString("name", name.getText().toString());
                confirm.setVisibility(View.GONE);
            });
        }
        back.setOnClickListener(view -> {
            startActivity(new Intent(this, StartActivity.class));
            overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
            finish();
        });
        // The list is rebuilt on each creation; the medal5 entry is the one whose purchase unlocks
        // naming.
        medalList.add(new Medal(R.string.medal1, R.mipmap.m1,R.color.pink,
                R.string.medal1_d, 500,0));
        medalList.add(new Medal(R.string.medal2, R.mipmap.m2,R.color.orange,
                R.string.medal2_d, 200,0));
        medalList.add(new Medal(R.string.medal3, R.mipmap.m3,R.color.green,
                R.string.medal3_d, 50,0));
        medalList.add(new Medal(R.string.medal4,R.mipmap.m4,R.color.lightGreen,
                R.string.medal4_d,300,0));
        medalList.add(new Medal(R.string.medal5,R.mipmap.m5,R.color.yellow,
                R.string.medal5_d, 100,2));
        medalList.add(new Medal(R.string.medal6,R.mipmap.m6,R.color.teal,
                R.string.medal6_d,1000,1));
        MedalAdapter adapter = new MedalAdapter(medalList, details, this);
        // The key is the medal's name id, kept in "id" once bought; the price comes off "marks".
        adapter.setListener((key, price) -> {
            int points = SPUtil.getInstance(this).getInt("marks");
            if (SPUtil.getInstance(this).getInt("id") == key) return 1;
            // Equal marks and price is enough: 100 marks buys a 100-point medal, leaving 0.
            if (points < price) return 0;
            SPUtil.getInstance(this).putInt("marks", points - price);
            SPUtil.getInstance(this).putInt("id", key);
            return 2;
        });
        gridView.setAdapter(adapter);
    }

}
