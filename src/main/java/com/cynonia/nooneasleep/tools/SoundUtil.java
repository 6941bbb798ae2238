package com.cynonia.nooneasleep.tools;

import android.content.Context;
import android.media.SoundPool;

public class SoundUtil {
    private SoundUtil() {

    }

    private SoundPool mSp = new SoundPool.Builder().build();
    private static SoundUtil mSPUtil;

    public static synchronized SoundUtil getInstance() {
        if (mSPUtil == null) {
            mSPUtil = new SoundUtil();
        }
        return mSPUtil;
    }

    public int load(Context context,int resid){
        if (mSp != null) {
            // Priority 0; the returned sound ID is what play expects.
            return mSp.load(context, resid, 0);
        }
        return 0;
    }
    public void play(int sound_id, float left_volume, float right_volume){
        if (mSp != null) {
            // Loop 0 plays the sound once; rate 1 is normal speed.
            mSp.play(sound_id, left_volume, right_volume, 0, 0, 1);
        }
    }
    public void release(){
        if(mSp != null){
            mSp.release();
        }
    }
}
