/*
 * Handles the server's reply to a login request sent from the User screen. Whether the request
 * fails or a reply arrives, it re-enables the confirm button on the UI thread. Known error replies
 * become toasts, and a reply starting with "success" opens CommonRoom with the id that follows and
 * closes the login screen.
 */
package com.cynonia.nooneasleep.game;

import android.content.Intent;
import android.widget.Toast;

import com.cynonia.nooneasleep.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class LoginCallback implements Callback {
    /**
     * The screen whose confirm button, toasts and navigation this callback drives.
     */
    final User activity;

    LoginCallback(User activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Views may only be touched on the main thread, so all UI work is posted there.
        activity.runOnUiThread(() -> {
            // User disabled the button before sending; without this it would stay dead after a
            // failed request.
            activity.confirm.setClickable(true);
            Toast.makeText(activity, activity.getText(R.string.error8), Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Read off the main thread because string() does blocking I/O and the body can be read
        // only once; the lambda uses this copy.
        final String reply = response.body().string();
        activity.runOnUiThread(() -> {
            activity.confirm.setClickable(true);
            if (reply.equals("nonexistent_name")) {
                Toast.makeText(activity, activity.getText(R.string.error6), Toast.LENGTH_SHORT).show();
            }
            else if (reply.equals("wrong_password")) {
                Toast.makeText(activity, activity.getText(R.string.error7), Toast.LENGTH_SHORT).show();
            }
            // On success the server appends the user id after the "success" prefix
            else if (reply.startsWith("success")) {
                Intent intent = new Intent(activity, CommonRoom.class);
                // "success" is 7 characters, so substring(7) keeps only the id: "success42" gives
                // "42".
                intent.putExtra("id",reply.substring(7));
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                // Closing the login screen keeps Back from returning to it.
                activity.finish();
            }
        });
    }
}
