/*
 * Lazily created singleton holding one SoundPool built with default settings; load returns a sound
 * id that play then takes.
 */
package com.cynonia.nooneasleep.tools;

import android.content.Context;
import android.media.SoundPool;

public class SoundUtil {
    private SoundUtil() {

    }

    private SoundPool mSoundPool = new SoundPool.Builder().build();
    private static SoundUtil instance;

    public static synchronized SoundUtil getInstance() {
        if (instance == null) {
            instance = new SoundUtil();
        }
        return instance;
    }

    public int load(Context context,int resid){
        if (mSoundPool != null) {
            // The last argument is the load priority; the returned id must be kept and passed to
            // play.
            return mSoundPool.load(context, resid, 0);
        }
        return 0;
    }
    public void play(int sound_id, float left_volume, float right_volume){
        if (mSoundPool != null) {
            // Plays once (loop 0) at normal rate 1 with priority 0; each volume ranges from 0.0 to
            // 1.0.
            mSoundPool.play(sound_id, left_volume, right_volume, 0, 0, 1);
        }
    }
    public void release(){
        if(mSoundPool != null){
            // Frees the pool's resources, while getInstance keeps returning this same instance.
            mSoundPool.release();
        }
    }
}
