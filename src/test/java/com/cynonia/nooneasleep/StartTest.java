package com.cynonia.nooneasleep;

import android.app.Activity;
import android.view.View;

import com.cynonia.nooneasleep.game.StartActivity;
import com.cynonia.nooneasleep.stub.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensStartActivityWithItsButtons() throws Exception {
        Activity activity = Host.launch();
        assertTrue(activity instanceof StartActivity);
        for (int id : new int[]{R.id.single, R.id.multiple, R.id.collections, R.id.store, R.id.config, R.id.back, R.id.host}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }
}
