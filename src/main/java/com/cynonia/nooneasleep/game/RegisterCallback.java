/*
 * Handles the server's reply to a registration request from the User screen, in the same way as
 * the login callback. On failure or any reply it re-enables the confirm button on the UI thread. A
 * "name_used" reply shows a toast, and a "success" reply opens CommonRoom with the new id and
 * closes the screen.
 */
package com.cynonia.nooneasleep.game;

import android.content.Intent;
import android.widget.Toast;

import com.cynonia.nooneasleep.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class RegisterCallback implements Callback {
    final User activity;

    RegisterCallback(User activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        activity.runOnUiThread(() -> {
            // Without re-enabling, the user could not retry after a network error.
            activity.confirm.setClickable(true);
            Toast.makeText(activity, activity.getText(R.string.error8), Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Body read here, before posting to the UI thread, since string() blocks and consumes the
        // body.
        final String reply = response.body().string();
        activity.runOnUiThread(() -> {
            activity.confirm.setClickable(true);
            // Exact match; any reply that is neither this nor "success…" only re-enables the
            // button.
            if (reply.equals("name_used")) {
                Toast.makeText(activity, activity.getText(R.string.error4), Toast.LENGTH_SHORT).show();
            }
            // On success the server appends the user id after the "success" prefix
            else if (reply.startsWith("success")) {
                Intent intent = new Intent(activity, CommonRoom.class);
                // Drops the 7-character "success" prefix, so "success42" passes id "42".
                intent.putExtra("id",reply.substring(7));
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                activity.finish();
            }
        });
    }
}
