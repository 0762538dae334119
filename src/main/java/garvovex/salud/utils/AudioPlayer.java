/*
 * Plays one raw audio resource at a time through a single lazily created instance. play releases
 * any earlier MediaPlayer before it creates a new one. Its completion listener calls stop, so the
 * player is released and the sonando flag cleared when a sound ends. The duration and position
 * queries return 0 when no player is loaded.
 */
package garvovex.salud.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import garvovex.salud.application.App;

  //Lector de audios
public class AudioPlayer {
    private static AudioPlayer ourInstance = null;
    private MediaPlayer mMediaPlayer;
    private AudioManager audioManager;
    /**
     * True from start until stop runs, whether called directly or at completion;
     * AudioPlayerEncolado reads it to stop this player before starting a queued sound.
     */
    private boolean sonando = false;

    private AudioPlayer() {
        if(audioManager==null)
            audioManager = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioPlayer getInstance(){
        if(ourInstance==null){
            ourInstance  = new AudioPlayer();
        }
        return ourInstance;
    }
    /* Stops and releases the current active MediaPlayer instance. */
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            sonando = false;
        }
    }

    /*
     * Starts the audio playback for the given sound file.
     */
    public void play(Context context, int audioFileResourceId) {
        // Releasing first keeps at most one MediaPlayer alive, so a new call cuts off a sound that
        // is still playing.
        stop();
        mMediaPlayer = MediaPlayer.create(context, audioFileResourceId);
        // Releasing on completion frees the player and resets sonando, so estaSonando reports
        // false once the sound ends.
        mMediaPlayer.setOnCompletionListener(mp -> stop());
        mMediaPlayer.start();
        sonando=true;
    }

    public boolean estaSonando(){
        return sonando;
    }

    public int getDuration(){
        if(mMediaPlayer!=null)
            return mMediaPlayer.getDuration();
        else return 0;
    }

    public int getCurrentPosition(){
        if(mMediaPlayer!=null)
            return mMediaPlayer.getCurrentPosition();
        else return 0;
    }
}
