/*
 * Account screen. A basic menu leads to a login form or a register form, and both share the
 * username and password fields and one confirm button whose label picks the action. Register
 * checks lengths and matching passwords locally before calling Web.register, while login sends
 * straight to Web.login. Either way the button is disabled until LoginCallback or RegisterCallback
 * re-enables it, and on success that callback opens CommonRoom. Skip enters CommonRoom as "guest";
 * back returns to StartActivity.
 */
package com.cynonia.nooneasleep.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynonia.nooneasleep.R;
import com.cynonia.nooneasleep.tools.BaseActivity;
import com.cynonia.nooneasleep.tools.SPUtil;
import com.cynonia.nooneasleep.tools.SoundUtil;
import com.cynonia.nooneasleep.web.Web;

public class User extends BaseActivity {
    private LinearLayout basic,confirmBar,userBar;
    /**
     * Sound id from SoundUtil.load, played on every button tap.
     */
    private int spClick;
    private TextView register,skip,cancel,back,login;
    /**
     * Package-private so the callbacks can re-enable it; its label also decides whether a tap logs
     * in or registers.
     */
    TextView confirm;
    private EditText username,password,cPassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        bindView();
        bindSound();
        bindEvent();
    }
    public void bindView() {
        username=findViewById(R.id.username);
        password=findViewById(R.id.password);
        cPassword=findViewById(R.id.cPassword);
        cancel=findViewById(R.id.cancel);
        back=findViewById(R.id.back);
        confirm=findViewById(R.id.confirm);
        skip=findViewById(R.id.skip);
        login=findViewById(R.id.login);
        register=findViewById(R.id.register);
        userBar=findViewById(R.id.userBar);
        confirmBar=findViewById(R.id.confirmBar);
        basic=findViewById(R.id.basic);
    }

    public void bindSound() {
        spClick=SoundUtil.getInstance().load(User.this,R.raw.click);
    }

    public void bindEvent()
    {
        back.setOnClickListener((view) -> {
            // The stored volume is scaled by 0.1 for both channels: a stored 7 plays at 0.7.
            SoundUtil.getInstance().play(spClick,SPUtil.getInstance(User.this).getInt("volume")*0.1f,SPUtil.getInstance(User.this).getInt("volume")*0.1f);
            startActivity(new Intent(User.this,StartActivity.class));
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            finish();
        });
        skip.setOnClickListener((view) -> {
            SoundUtil.getInstance().play(spClick,SPUtil.getInstance(User.this).getInt("volume")*0.1f,SPUtil.getInstance(User.this).getInt("volume")*0.1f);
            Intent intent=new Intent(User.this,CommonRoom.class);
            // "guest" is passed where a server id would be, with no request made.
            intent.putExtra("id","guest");
            startActivity(intent);
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            finish();
        });
        cancel.setOnClickListener((view) -> {
            SoundUtil.getInstance().play(spClick,SPUtil.getInstance(User.this).getInt("volume")*0.1f,SPUtil.getInstance(User.this).getInt("volume")*0.1f);
            username.setText(null);
            password.setText(null);
            cPassword.setText(null);
            // Clearing the label means neither branch of the confirm listener matches until login
            // or register sets it again.
            confirm.setText(null);
            confirmBar.setVisibility(View.GONE);
            userBar.setVisibility(View.GONE);
            basic.setVisibility(View.VISIBLE);
        });
        login.setOnClickListener((view) -> {
            SoundUtil.getInstance().play(spClick,SPUtil.getInstance(User.this).getInt("volume")*0.1f,SPUtil.getInstance(User.this).getInt("volume")*0.1f);
            basic.setVisibility(View.GONE);
            userBar.setVisibility(View.VISIBLE);
            // Login shows only userBar; confirmBar with the repeat password stays hidden.
            confirm.setText(R.string.login);
        });
        register.setOnClickListener((view) -> {
            SoundUtil.getInstance().play(spClick,SPUtil.getInstance(User.this).getInt("volume")*0.1f,SPUtil.getInstance(User.this).getInt("volume")*0.1f);
            basic.setVisibility(View.GONE);
            // Register also shows confirmBar, the field checked against password below.
            confirmBar.setVisibility(View.VISIBLE);
            userBar.setVisibility(View.VISIBLE);
            confirm.setText(R.string.register);
        });
        // The confirm button acts as register or login depending on its current label
        confirm.setOnClickListener((view) -> {
            SoundUtil.getInstance().play(spClick, SPUtil.getInstance(User.this).getInt("volume") * 0.1f, SPUtil.getInstance(User.this).getInt("volume") * 0.1f);
            // The label is compared with the resource string, so it must match what register or
            // login set.
            if (confirm.getText().toString().equals(getString(R.string.register))) {
                // At least 5 characters: "abcd" is rejected and "abcde" passes; the same limit
                // applies to the password.
                if (username.getText().length() < 5) {
                    Toast.makeText(User.this, getText(R.string.error1), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (password.getText().length() < 5) {
                    Toast.makeText(User.this, getText(R.string.error2), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Exact string comparison; any difference, including case, is rejected.
                if (!password.getText().toString().equals(cPassword.getText().toString())) {
                    Toast.makeText(User.this, getText(R.string.error3), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabled so repeated taps cannot send duplicate requests; the callback
                // re-enables it on failure or reply.
                confirm.setClickable(false);
                Web.register(username.getText().toString(), password.getText().toString(), null, new RegisterCallback(this));
            }
            else if(confirm.getText().toString().equals(getString(R.string.login))) {
                confirm.setClickable(false);
                // Login runs no local length checks; the server reply decides.
                Web.login(username.getText().toString(), password.getText().toString(), new LoginCallback(this));
            }
        });
    }
}
