/*
 * Plays a queue of raw audio resources one after another through one shared instance. The public
 * play appends a resource id and calls the private play, which returns early while a sound is
 * playing, so the head of cola is the sound in progress. When a sound completes, stop releases it,
 * removes the head and starts the next one. stopAll empties the queue instead. Starting a queued
 * sound first stops the single-sound AudioPlayer.
 */
package garvovex.salud.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.application.App;

  //Lector de audios
public class AudioPlayerEncolado {
    private static AudioPlayerEncolado ourInstance = null;
    private MediaPlayer mMediaPlayer;
    private AudioManager audioManager;
    /**
     * Context from the latest public play call; every later queued sound is created with it.
     */
    private Context c;
    private List<Integer> cola = new ArrayList<>();
    private boolean sonando = false;

    private AudioPlayerEncolado() {
        if(audioManager==null)
            audioManager = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioPlayerEncolado getInstance(){
        if(ourInstance==null){
            ourInstance  = new AudioPlayerEncolado();
        }
        return ourInstance;
    }
    /* Stops and releases the current active MediaPlayer instance, then plays the next queued sound. */
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            sonando = false;
            // Items leave the queue one by one only here, so stop must run once for each sound
            // that was started, or the head would be played again.
            cola.remove(0);
            if(cola.size()>0)
                play();
        }
    }

    public void stopAll() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            sonando = false;
            cola.clear();
        }
    }

    /*
     * Starts the audio playback for the first sound in the queue.
     */
    private void play() {
        if(AudioPlayer.getInstance().estaSonando()) AudioPlayer.getInstance().stop();
        // A sound already in progress keeps playing; the new id just waits in cola until
        // completion reaches stop.
        if(sonando)
            return;
        mMediaPlayer = MediaPlayer.create(c, cola.get(0));
        mMediaPlayer.setOnCompletionListener(mp -> stop());
        mMediaPlayer.start();
        sonando=true;

    }

    public void pause(){
        // Pausing leaves sonando true, so unPause can resume and newly queued ids still wait.
        if(sonando) mMediaPlayer.pause();
    }

    public void unPause(){
        if(sonando) mMediaPlayer.start();
    }

    public void play(Context c,int audioFileResourceId){
        this.c = c;
        cola.add(audioFileResourceId);
        play();
    }

    /**
     * Creates a separate MediaPlayer just to read the length in milliseconds, then releases it;
     * the queue and current sound are untouched.
     */
    public int getSoundDuration(Context c,int audioFileResourceId) {
        MediaPlayer mp = MediaPlayer.create(c, audioFileResourceId);
        int duracion = mp.getDuration();
        mp.release();
        return duracion;
    }
}
