/*
 * Requests media/speech audio focus for one listener and reacts to focus changes. A permanent or
 * transient loss calls audioPause and marks the pause as caused by the loss. A later
 * AUDIOFOCUS_GAIN calls start only when that mark is set, and releasing focus clears the mark. The
 * AudioManager is looked up from the current application on each use.
 */
package cn.dallabex.nixan.service;

import android.app.ActivityThread;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

/**
 * Holds the app's audio focus for playback: losing it pauses, and gaining it back after such a
 * loss resumes. Being granted focus on request starts nothing.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    public interface AudioListener {
        void start();

        void audioPause();
    }

    private AudioListener listener;
    private AudioFocusRequest request;
    /**
     * Set by a focus loss and cleared by the matching regain or by a release, so a gain without an
     * earlier loss does nothing.
     */
    private boolean pausedByLoss;

    private AudioManager audioManager() {
        return (AudioManager) ActivityThread.currentApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    public int requestTheAudioFocus(AudioListener listener) {
        this.listener = listener;
        // The request is built once and reused, so the release abandons the same request that was
        // granted. A later call only replaces the listener.
        if (request == null) {
            request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build())
                    .setOnAudioFocusChangeListener(this)
                    .build();
        }
        return audioManager().requestAudioFocus(request);
    }

    public int releaseTheAudioFocus() {
        pausedByLoss = false;
        // Before any request exists this returns AUDIOFOCUS_REQUEST_FAILED without calling
        // AudioManager.
        return request == null ? AudioManager.AUDIOFOCUS_REQUEST_FAILED : audioManager().abandonAudioFocusRequest(request);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (listener == null) {
            return;
        }
        // Other changes, such as LOSS_TRANSIENT_CAN_DUCK, fall through with no action.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            pausedByLoss = true;
            listener.audioPause();
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN && pausedByLoss) {
            pausedByLoss = false;
            listener.start();
        }
    }
}
