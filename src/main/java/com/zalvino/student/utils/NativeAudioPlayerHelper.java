/*
 * Plays local audio files through one shared MediaPlayer on the music stream. Callers point it at
 * a file with onReset, start it with onPlay, halt it with onPause and tear it down with onDestroy.
 * Because onPause also stops the player, each onPlay prepares it again synchronously. onDestroy
 * releases the player and clears the singleton, so the next getInstance builds a fresh one.
 */
package com.zalvino.student.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class NativeAudioPlayerHelper {

    private static NativeAudioPlayerHelper instance;
    private MediaPlayer mediaPlayer;
    private File file;

    public static NativeAudioPlayerHelper getInstance() {
        if(instance == null){
            synchronized (NativeAudioPlayerHelper.class){
                instance = new NativeAudioPlayerHelper();
            }
        }
        return instance;
    }

    private NativeAudioPlayerHelper() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    public void onPlay(){
        try {
            // Does nothing while already playing, so repeated calls don't restart the track.
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.prepare();
                } catch (IllegalStateException e) {
                    // A player that played to its end must be stopped before it is prepared again.
                    mediaPlayer.stop();
                    mediaPlayer.prepare();
                }
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause(){
        try {
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                // Stopping after the pause means playback cannot resume mid-track; the next onPlay
                // prepares again and starts from the beginning.
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            // On any failure the player is swapped for a new one, which drops the previous data
            // source until onReset sets one again.
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    public void onReset(String path){
        try {
            onPause();
            file = new File(path);
            // A path that does not exist leaves the current data source in place.
            if(file.exists() && mediaPlayer != null){
                Log.e("messon","播放路径："+file.getAbsolutePath());
                mediaPlayer.reset();
                mediaPlayer.setDataSource(file.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // When setDataSource throws IOException, the player is released, rebuilt and given the
            // same path once more; a second failure is only logged.
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.reset();
                mediaPlayer.setDataSource(file.getAbsolutePath());
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
    }

    public void onDestroy(){
        try {
            if(mediaPlayer != null){
                onPause();
                mediaPlayer.release();
                mediaPlayer = null;
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
