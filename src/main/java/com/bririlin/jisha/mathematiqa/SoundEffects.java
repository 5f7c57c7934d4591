/*
 * Eagerly created singleton around a SoundPool that preloads four sound resources under the
 * SOUND_* keys and plays them on request. init(Context) must run before playSound, because the
 * pool and the key map are only created there. Calling init again builds a new pool and map in
 * place of the old ones.
 */
package com.bririlin.jisha.mathematiqa;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundEffects {
    private static final String TAG = SoundEffects.class.toString();
    private static final SoundEffects INSTANCE = new SoundEffects();
    public static final int SOUND_CLICK = 1;
    public static final int SOUND_SUCCESS = 2;
    public static final int SOUND_DONE = 3;
    public static final int SOUND_BUBBLE = 4;
    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundPoolMap;
    private Context context;
    private int volume;

    private SoundEffects() {

    }

    public static SoundEffects getInstance() {
        return INSTANCE;
    }

    /**
     * Populate the SoundPool
     */
    public void init(Context context) {
        // Create a new SoundPool
        this.context = context;
        // Allows up to four sounds to play at once on the music stream.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);

        soundPoolMap = new HashMap<Integer, Integer>();
        // The map turns each SOUND_* constant into the sample ID returned by load; loading runs
        // asynchronously, so a sound played right after init may not be ready yet.
        soundPoolMap.put(SOUND_CLICK, soundPool.load(context, R.raw.click2, 1));
        soundPoolMap.put(SOUND_SUCCESS, soundPool.load(context, R.raw.success, 1));
        soundPoolMap.put(SOUND_DONE, soundPool.load(context, R.raw.done, 1));
        soundPoolMap.put(SOUND_BUBBLE, soundPool.load(context, R.raw.bubble, 2));

        // Get the current volume
        AudioManager audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
        volume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);

    }

    int priority = 1;
    int no_loop = 0; // Play only once
    float normal_playback_rate = 1f;

    /**
     * Play a sound
     */
    public void playSound(int sound) {
        // Plays at half volume on both channels. A key that is not in the map gives null, and
        // unboxing it throws NullPointerException.
        soundPool.play(soundPoolMap.get(sound), 0.5f, 0.5f, priority, no_loop, normal_playback_rate);
    }
}
