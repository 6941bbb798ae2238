/*
 * Shows a reference screen with two lists: a fixed set of 29 roles and 8 game rules. bindEvent
 * builds both lists once. The roles and settings buttons each call init to empty the shared data
 * container, hide the menu and refill the container with rows. Tapping a role row fills the
 * details panel from that Career and hides the list, and close hides the details and brings back
 * the menu. In the rules list, tapping the container returns to the menu.
 */
package com.cynonia.nooneasleep.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynonia.nooneasleep.R;
import com.cynonia.nooneasleep.database.Career;
import com.cynonia.nooneasleep.tools.BaseActivity;
import com.cynonia.nooneasleep.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class DataChosen extends BaseActivity {
    private TextView back;
    private TextView roles;
    private TextView settings;
    private TextView others;
    private RelativeLayout details;
    private TextView name;
    private TextView alignment;
    private TextView intro;
    private TextView ability;
    private TextView feature;
    /**
     * Holds the Career objects built by Tools.career; rows appear in the order they are added
     * below.
     */
    private List<Career> roleList = new ArrayList<>();
    /**
     * Rule texts as string resource ids, shown in this order by the settings list.
     */
    private List<Integer> settingList = new ArrayList<>();
    private LinearLayout data;
    private LinearLayout menu;
    private TextView close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_chosen);

        bindView();
        bindSound();
        bindEvent();
    }

    public void bindView() {
        back = findViewById(R.id.back);
        roles = findViewById(R.id.roles);
        settings = findViewById(R.id.settings);
        others = findViewById(R.id.others);

        name = findViewById(R.id.name);
        alignment = findViewById(R.id.alignment);
        intro = findViewById(R.id.intro);
        ability = findViewById(R.id.ability);
        feature = findViewById(R.id.feature);

        details = findViewById(R.id.details);
        data = findViewById(R.id.data);
        menu = findViewById(R.id.menu);
        close = findViewById(R.id.close);
    }

    public void bindEvent() {
        back.setOnClickListener(v -> {
            startActivity(new Intent(this, StartActivity.class));
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            finish();
        });
        // To add a role, give it its own line here; its position sets where it appears in the
        // list.
        roleList.add(Tools.career(R.string.citizen));
        roleList.add(Tools.career(R.string.bodyguard));
        roleList.add(Tools.career(R.string.doctor));
        roleList.add(Tools.career(R.string.mayor));
        roleList.add(Tools.career(R.string.adventurer));
        roleList.add(Tools.career(R.string.investigator));
        roleList.add(Tools.career(R.string.astronomer));
        roleList.add(Tools.career(R.string.detective));
        roleList.add(Tools.career(R.string.chemist));
        roleList.add(Tools.career(R.string.agent));
        roleList.add(Tools.career(R.string.priest));
        roleList.add(Tools.career(R.string.veteran));
        roleList.add(Tools.career(R.string.magician));
        roleList.add(Tools.career(R.string.judge));
        roleList.add(Tools.career(R.string.thief));
        roleList.add(Tools.career(R.string.godfather));
        roleList.add(Tools.career(R.string.cleaner));
        roleList.add(Tools.career(R.string.disguiser));
        roleList.add(Tools.career(R.string.kidnapper));
        roleList.add(Tools.career(R.string.consigliere));
        roleList.add(Tools.career(R.string.mafioso));
        roleList.add(Tools.career(R.string.mason_leader));
        roleList.add(Tools.career(R.string.convertor));
        roleList.add(Tools.career(R.string.silencer));
        roleList.add(Tools.career(R.string.roiter));
        roleList.add(Tools.career(R.string.hypnotist));
        roleList.add(Tools.career(R.string.stalker));
        roleList.add(Tools.career(R.string.bloodkiller));
        roleList.add(Tools.career(R.string.wrecker));

        settingList.add(R.string.rule1);
        settingList.add(R.string.rule2);
        settingList.add(R.string.rule3);
        settingList.add(R.string.rule4);
        settingList.add(R.string.rule5);
        settingList.add(R.string.rule6);
        settingList.add(R.string.rule7);
        settingList.add(R.string.rule8);

        // The role click set data to GONE, so close returns to the menu, not to the role list.
        close.setOnClickListener(v -> {
            details.setVisibility(View.GONE);
            menu.setVisibility(View.VISIBLE);
        });
        roles.setOnClickListener(v -> {
            init();

            for (Career role : roleList) {
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.data, null);
                TextView roleName = linearLayout.findViewById(R.id.name);
                TextView rolealignment = linearLayout.findViewById(R.id.alignment);
                // The trailing spaces pad the name before the alignment text of the same row.
                roleName.setText(getString(role.getName()) + "   ");
                roleName.setTextColor(getResources().getColor(role.getColor()));
                rolealignment.setText(Tools.alignment(role.getAlignment()));
                rolealignment.setTextColor(getResources().getColor(Tools.alignColor(role.getAlignment())));

                // The lambda captures this row's role, so each row fills the details panel with
                // its own Career.
                linearLayout.setOnClickListener(v1 -> {
                    // Here the resource id goes straight to setText, while the row above resolves
                    // it with getString so it can append spaces.
                    name.setText(role.getName());
                    name.setTextColor(getResources().getColor(role.getColor()));
                    alignment.setText(Tools.alignment(role.getAlignment()));
                    alignment.setTextColor(getResources().getColor(Tools.alignColor(role.getAlignment())));
                    ability.setText(role.getAbility());
                    feature.setText(role.getFeatures());
                    intro.setText(role.getIntro());

                    details.setVisibility(View.VISIBLE);
                    data.setVisibility(View.GONE);
                });

                data.addView(linearLayout);
            }
        });
        settings.setOnClickListener(v -> {
            init();
            // Eight rules give sixteen views: each rule row is followed by an empty message layout
            // that serves as a spacer.
            for (int i = 0; i < settingList.size(); i++) {
                menu.setVisibility(View.GONE);
                data.setVisibility(View.VISIBLE);

                LinearLayout settingLine = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.message, null);
                TextView setting = settingLine.findViewById(R.id.text1);
                setting.setText(settingList.get(i));
                setting.setTextColor(getResources().getColor(R.color.littleWhite));
                settingLine.setBackgroundColor(getResources().getColor(R.color.vote));

                LinearLayout distance = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.message, null);

                data.addView(settingLine);
                data.addView(distance);
            }
            // Setting this listener makes data clickable, so a tap on the rules list returns to
            // the menu; each settings click replaces the listener.
            data.setOnClickListener(v1 -> {
                data.setVisibility(View.GONE);
                menu.setVisibility(View.VISIBLE);
            });
        });
    }

    public void init() {
        // Removes the previous list, roles or rules, so switching between them does not stack
        // rows.
        data.removeAllViews();
        // Turns off the clickability that an earlier settings visit gave data, so in the roles
        // list only the rows respond and a tap elsewhere does not jump back to the menu.
        data.setClickable(false);
        menu.setVisibility(View.GONE);
        data.setVisibility(View.VISIBLE);
    }

    /**
     * Empty: onCreate calls it, but it sets nothing up.
     */
    public void bindSound() {}
}
