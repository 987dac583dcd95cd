// Plain stand-in for the speech engine SDK (a device + cloud service): plays back a recording file.
package com.xs.record;

import android.media.MediaPlayer;

import java.io.IOException;

public class StreamAudioPlayer {
    private static StreamAudioPlayer sInstance;

    private MediaPlayer mPlayer;

    public interface AudioPlayCompeletedCallback {
        void onAudioPlayCompeleted();
    }

    public static synchronized StreamAudioPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new StreamAudioPlayer();
        }
        return sInstance;
    }

    public synchronized void play(String path, final AudioPlayCompeletedCallback callback) throws IOException {
        stopPlay();
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                synchronized (StreamAudioPlayer.this) {
                    if (mPlayer == player) {
                        mPlayer = null;
                    }
                }
                player.release();
                callback.onAudioPlayCompeleted();
            }
        });
        player.setDataSource(path);
        player.prepare();
        player.start();
    }

    public synchronized void stopPlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
