/*
 * Plays the bundled asset audio for an AssetPlayerView through one MediaPlayer. load must run
 * first, because every control method skips a null player. resume starts playback, and a
 * self-reposting Handler task then reports position and duration every second. Pause, stop and
 * completion each clear the handler's queue, which ends that loop. prepared records whether the
 * current source was prepared. stop clears it, so after stop, resume only shows a message until
 * reload succeeds. release stops and frees the player, after which load is needed again.
 */
package com.easy.easyandroid.core.model.presenter;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;

import com.easy.easyandroid.core.contract.AssetPlayerView;

import java.io.IOException;

/**
 * @Description 试卷资源音频播放器
 */
public class AssetAudioPlayer {

    /**
     * 是否已经准备好播放
     */
    private boolean prepared;

    /**
     * 播放器
     */
    private MediaPlayer player;

    /**
     * 视图回调接口
     */
    private AssetPlayerView view;

    /**
     * 消息处理器
     */
    private Handler handler = new Handler();

    public AssetAudioPlayer(AssetPlayerView view) {
        this.view = view;
    }

    /**
     * 加载试卷资源音频
     */
    public void load(AssetAudioPlayer.OnCompleteListener completeListener) {
        // prepared becomes true only if prepareAsset and the listener setup both succeed. On an
        // exception it keeps its earlier value and the view gets a message.
        try {
            player = new MediaPlayer();
            prepareAsset();
            // On completion the caller's listener runs first, then any pending progress update is
            // dropped so reports stop for the finished track.
            player.setOnCompletionListener(mp -> {
                completeListener.onComplete(mp);
                handler.removeCallbacksAndMessages(null);
            });
            prepared = true;
        } catch (Exception e) {
            e.printStackTrace();
            view.showMessage("资源有问题。");
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
                view.onPaused();
                //取消所有未得到执行的任务
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * 继续播放
     */
    public void resume() {
        if (player != null) {
            if (!player.isPlaying()) {
                if (prepared) {
                    player.start();
                    // Both channels are set to full volume (1.0) on every resume.
                    player.setVolume(1, 1);
                    view.onResumed();
                    //开始播放
                    startProgressUpdates();
                } else view.showMessage("资源文件有问题，无法播放。");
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
            // The runnable reposts itself, so after a resume at 0 ms the view gets reports at 0,
            // 1000, 2000 ms and onward until removeCallbacksAndMessages(null) runs. The handler
            // was created without a Looper argument, so these run on the thread that constructed
            // the player. The !isPlaying check in resume prevents starting a second loop while one
            // is running.
            @Override
            public void run() {
                //更新进度
                view.onProgress(player.getCurrentPosition(), player.getDuration());
                //1秒后再次更新进度
                handler.postDelayed(this, 1000);
            }
        }, 1000);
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
        // A stopped MediaPlayer must be prepared again before start, which is why prepared is
        // cleared here and only reload sets it back.
        if (player != null) {
            player.stop();
            view.onStopped();
            prepared = false;
            //取消所有未得到执行的任务
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 释放播放器资源
     */
    public void release() {
        // stop runs first so the view is notified and progress updates are cancelled before the
        // native player is freed. The null afterwards turns later calls into no-ops.
        stop();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * 重新初始化播放器资源
     */
    public void reload() {
        try {
            if (player != null) {
                // reset returns the player to its idle state so prepareAsset can set the source
                // again. Without a player, only prepared is cleared, so after release it is load,
                // not reload, that restores playback.
                player.reset();
                handler.removeCallbacksAndMessages(null);
                prepareAsset();
                prepared = true;
            } else prepared = false;
        } catch (Exception e) {
            e.printStackTrace();
            prepared = false;
        }
    }

    /**
     * 设置音频资源
     */
    private void prepareAsset() throws IOException {
        // The descriptor's start offset and length select this file's bytes inside the packaged
        // assets. MediaPlayer allows the descriptor to be closed once setDataSource returns.
        // prepare() blocks until the player can start.
        AssetFileDescriptor afd = view.getContext().getAssets().openFd("di.mp3");
        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        afd.close();
        player.prepare();
    }

    /**
     * 完成回调
     */
    public interface OnCompleteListener {
        void onComplete(MediaPlayer mp);
    }
}
