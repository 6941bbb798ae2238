/*
 * Runs the settings screen: language, volume, beginner and skip toggles, plus an update check.
 * onCreate must bind the views before bindEvent, which sets text and listeners on them. Each
 * choice is written through SPUtil under the keys language, volume, beginner and skip, and a
 * border marks the current value of each. A language change stores the new tag and restarts this
 * screen.
 */
package com.cynonia.nooneasleep.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cynonia.nooneasleep.R;
import com.cynonia.nooneasleep.tools.BaseActivity;
import com.cynonia.nooneasleep.tools.LanguageUtil;
import com.cynonia.nooneasleep.tools.MyApplication;
import com.cynonia.nooneasleep.tools.SPUtil;
import com.cynonia.nooneasleep.web.Web;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class Configs extends BaseActivity {
    private TextView en;
    private TextView cn;
    private TextView back;
    private TextView volume;
    private ImageButton add;
    private ImageButton sub;
    private TextView on;
    private TextView off;
    private TextView on2;
    private TextView off2;
    private TextView version;
    private ImageButton update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configs);

        bindView();
        bindSound();
        bindEvent();
    }

    public void bindView() {
        en = findViewById(R.id.en);
        cn = findViewById(R.id.cn);
        back = findViewById(R.id.back);
        volume = findViewById(R.id.volume);
        add = findViewById(R.id.add);
        sub = findViewById(R.id.sub);
        on = findViewById(R.id.on);
        off = findViewById(R.id.off);
        on2 = findViewById(R.id.on2);
        off2 = findViewById(R.id.off2);
        version = findViewById(R.id.version);
        update = findViewById(R.id.update);
    }

    public void bindEvent() {
        version.setText(R.string.patch);
        // OkHttp runs this callback off the main thread, so the view changes go through
        // runOnUiThread; a failed request is ignored and leaves the update button as the layout
        // set it.
        Web.getEdition(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check, and an OkHttp body can be read only
                // once, so result is also the text the click handler shows.
                String result = response.body().string();
                // An error status or a body that is no number offers no update.
                if (!response.isSuccessful()) {
                    return;
                }
                float edition;
                try {
                    edition = Float.valueOf(result);
                } catch (NumberFormatException e) {
                    return;
                }
                runOnUiThread(() -> {
                    // Only values strictly above 1.5 enable the button: "1.6" does, "1.5" does not.
                    if (edition > 1.5) {
                        update.setBackgroundResource(R.mipmap.ondownload);
                        // The listener is set only in this branch, so when the edition is 1.5 or
                        // lower this code gives the button nothing to do.
                        update.setOnClickListener(v -> {
                            // Shows the fetched edition, for example "v 1.6", then hands the link
                            // to whatever app handles ACTION_VIEW.
                            version.setText("v " + result);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://downloads.example/game/nop.apk"));
                            startActivity(intent);
                        });
                    }
                });
            }
        });

        // Back starts StartActivity explicitly, because a language change clears the task and
        // leaves no earlier screen to return to.
        back.setOnClickListener(v -> {
            startActivity(new Intent(this, StartActivity.class));
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            finish();
        });

        en.setOnClickListener(v -> {
            changeLanguage(Locale.ENGLISH);
            en.setBackgroundResource(R.mipmap.border);
            cn.setBackground(null);
        });
        cn.setOnClickListener(v -> {
            changeLanguage(Locale.CHINESE);
            cn.setBackgroundResource(R.mipmap.border);
            en.setBackground(null);
        });
        // If the stored tag matches neither English nor Chinese, neither option gets a border.
        if (SPUtil.getInstance(MyApplication.getContext()).getString("language").equals(Locale.ENGLISH.toLanguageTag())) {
            en.setBackgroundResource(R.mipmap.border);
        } else if (SPUtil.getInstance(MyApplication.getContext()).getString("language").equals(Locale.CHINESE.toLanguageTag())) {
            cn.setBackgroundResource(R.mipmap.border);
        }

        add.setOnClickListener(v -> {
            int now = SPUtil.getInstance(MyApplication.getContext()).getInt("volume");
            // Volume stays within 0 to 10: at 10, add does nothing; at 3, add stores 4 and shows
            // "4", because the pre-increment makes the stored and shown values the same.
            if (now < 10) {
                SPUtil.getInstance(MyApplication.getContext()).putInt("volume", ++now);
                volume.setText("" + (now));
            }
        });
        sub.setOnClickListener(v -> {
            int now = SPUtil.getInstance(MyApplication.getContext()).getInt("volume");
            // At 0, sub does nothing; at 3, it stores and shows 2.
            if (now > 0) {
                SPUtil.getInstance(MyApplication.getContext()).putInt("volume", --now);
                volume.setText("" + (now));
            }
        });
        volume.setText("" + SPUtil.getInstance(MyApplication.getContext()).getInt("volume"));

        // Beginner shows as on unless the stored value is exactly "off", so an unset or any other
        // value highlights on.
        if (SPUtil.getInstance(MyApplication.getContext()).getString("beginner").equals("off")) {
            off.setBackgroundResource(R.mipmap.border);
        } else {
            on.setBackgroundResource(R.mipmap.border);
        }

        // Skip has the opposite default: it shows as on only when the stored value is exactly
        // "on".
        if (SPUtil.getInstance(MyApplication.getContext()).getString("skip").equals("on")) {
            on2.setBackgroundResource(R.mipmap.border);
        } else {
            off2.setBackgroundResource(R.mipmap.border);
        }

        on.setOnClickListener(v -> {
            SPUtil.getInstance(MyApplication.getContext()).putString("beginner", "on");
            on.setBackgroundResource(R.mipmap.border);
            off.setBackground(null);
        });
        off.setOnClickListener(v -> {
            SPUtil.getInstance(MyApplication.getContext()).putString("beginner", "off");
            off.setBackgroundResource(R.mipmap.border);
            on.setBackground(null);
        });
        on2.setOnClickListener(v -> {
            SPUtil.getInstance(MyApplication.getContext()).putString("skip", "on");
            on2.setBackgroundResource(R.mipmap.border);
            off2.setBackground(null);
        });
        off2.setOnClickListener(v -> {
            SPUtil.getInstance(MyApplication.getContext()).putString("skip", "off");
            off2.setBackgroundResource(R.mipmap.border);
            on2.setBackground(null);
        });
    }

    public void changeLanguage(Locale locale) {
        // Before Android N the app locale is changed here through LanguageUtil; from N onward this
        // method only stores the tag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            LanguageUtil.changeAppLanguage(MyApplication.getContext(), locale.toLanguageTag());
        }
        SPUtil.getInstance(MyApplication.getContext()).putString("language", locale.toLanguageTag());
        Intent intent = new Intent(this, Configs.class);
        // NEW_TASK with CLEAR_TASK drops every activity in the task, so the fresh Configs is the
        // only screen left.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void bindSound() {

    }
}
