// Stand-in for the device that hosts the app: Robolectric starts the launcher activity that the
// manifest names, as a phone's launcher would, with the game's server stand-in on loopback.
// Run it with the README's start command; it prints what stands on screen and writes a picture
// of it to target/screen.png.
package com.cynonia.nooneasleep.stub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynonia.nooneasleep.tools.SPUtil;
import com.cynonia.nooneasleep.tools.SoundUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {
    /**
     * Begins as a new process of the app would: the app's singletons are let go (Robolectric keeps
     * them from one test to the next), and every sound gets a minute of length, as a device's
     * decoder would tell it.
     */
    public static void fresh() throws ReflectiveOperationException {
        for (Class<?> type : new Class<?>[]{SPUtil.class, SoundUtil.class}) {
            java.lang.reflect.Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Resolves the launcher activity from the manifest and starts it. */
    public static Activity launch() throws ReflectiveOperationException {
        fresh();
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start(Integer.getInteger("server.port", 8888));
        try {
            Activity activity = launch();
            ShadowLooper.idleMainLooper();
            System.out.println("On screen: " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), "  ");
            for (java.lang.reflect.Field field : activity.getClass().getDeclaredFields()) {
                if (field.getType() == MediaPlayer.class) {
                    field.setAccessible(true);
                    System.out.println("Music " + field.getName() + " playing: " + ((MediaPlayer) field.get(activity)).isPlaying());
                }
            }
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
