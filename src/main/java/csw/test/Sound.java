/*
 * Plays the system key-click sound effect through AudioManager at the default volume, which -1.0f
 * selects.
 */
package csw.test;

import android.content.Context;
import android.media.AudioManager;

/**
 * 소리 재생을 담당하는 클래스.
 *
 */
public class Sound {
    void play(Context context) {
        AudioManager aMgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        aMgr.playSoundEffect(AudioManager.FX_KEY_CLICK, -1.0f);
    }
}
