/*
 * Plays one audio source, given as a path string, for an ExamPlaybackCallback view. load builds an
 * already prepared MediaPlayer from the path. resume starts it, and a Handler task reports
 * position and duration every second until pause, stop or completion clears the queue. prepared
 * gates resume; stop clears it, and a successful reload sets it again from the stored path.
 * release frees the player, after which every control call is a no-op until the next load.
 */
package com.easy.easyandroid.core.model.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.easy.easyandroid.core.contract.ExamPlaybackCallback;

/**
 * 资源播放器
 */
public class AudioPlayer {

    private boolean prepared;
    private MediaPlayer player;
    private ExamPlaybackCallback view;
    /**
     * Kept from load so that reload can set the same source again.
     */
    private String path;
    private Handler handler = new Handler();

    public AudioPlayer(ExamPlaybackCallback view) {
        this.view = view;
    }

    /**
     * 载入录音资源
     */
    public void load(Context context, String path,AudioPlayer.OnCompleteListener completeListener){
        try {
            this.path = path;
            // MediaPlayer.create returns a prepared player, or null when it cannot. With null, the
            // next line throws, control lands in the catch, the view gets the message, and
            // prepared keeps its earlier value.
            player = MediaPlayer.create(context, Uri.parse(this.path));
            player.setOnCompletionListener(mp -> {
                completeListener.onComplete(mp);
                handler.removeCallbacksAndMessages(null);
            });
            prepared = true;
        } catch (Exception e) {
            e.printStackTrace();
            view.showMessage("资源有问题，即将退出练习。");
        }
    }

    /**
     * 暂停
     */
    public void pause(){
        if (player != null) {
            if (player.isPlaying()){
                player.pause();
                view.onPaused();
                //取消所有未得到执行的任务
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * 继续
     */
    public void resume(){
        if (player != null){
            if (!player.isPlaying()){
                // prepared is false after stop or a failed reload, so start is never called on a
                // player that still needs preparing.
                if (prepared){
                    player.start();
                    view.onResumed();
                    //开始播放
                    startProgressUpdates();
                }else view.showMessage("资源文件有问题，无法播放。");
            }
        }
    }

    /**
     * 设置进度回调
     */
    private void startProgressUpdates() {
        //设置初始进度
        view.onProgress(player.getCurrentPosition(), player.getDuration());
        //设置1秒后开始更新进度
        handler.postDelayed(new Runnable() {
            // Reposts itself every 1000 ms, so the view gets one report right away and one per
            // second, until the handler queue is cleared.
            @Override
            public void run() {
                //更新进度
                view.onProgress(player.getCurrentPosition(), player.getDuration());
                //1秒后再次更新进度
                handler.postDelayed(this, 1000);
            }
        },1000);
    }

    /**
     * 是否正在播放
     *
     * @return
     */
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * 停止播放
     */
    public void stop() {
        if (player != null) {
            player.stop();
            view.onStopped();
            // After stop the player needs preparing again; clearing prepared makes resume refuse
            // until reload succeeds.
            prepared = false;
            //取消所有未得到执行的任务
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 释放播放器资源
     */
    public void release() {
        stop();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * 重新初始化播放器资源
     */
    public void reload(){
        try {
            if (player != null){
                // reset returns the player to idle. Here the source is set from the raw path
                // string, not from the parsed Uri used in load. Any failure leaves prepared false.
                player.reset();
                handler.removeCallbacksAndMessages(null);
                player.setDataSource(path);
                player.prepare();
                prepared = true;
            } else prepared = false;
        } catch (Exception e) {
            e.printStackTrace();
            prepared = false;
        }
    }

    /**
     * 资源播放器完成播放回调
     */
    public interface OnCompleteListener{
        void onComplete(MediaPlayer mp);
    }
}
