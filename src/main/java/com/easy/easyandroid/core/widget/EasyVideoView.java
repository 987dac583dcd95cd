/*
 * Wraps a video player with a zoom button and a hidden title below it, and turns player events
 * into callbacks. Starting playback fires onStart and begins a once-per-second progress report
 * through a Handler. Pause, stop and completion cancel every pending report by clearing that
 * handler. Callers set listeners, then call setVideoPath, then start; stop, pause and release end
 * playback.
 */
package com.easy.easyandroid.core.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.easyandroid.R;
import com.easy.easyandroid.common.utils.AppUtils;
import com.easy.easyandroid.common.utils.ToastUtils;

public class EasyVideoView extends LinearLayout implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, View.OnClickListener {

    private PowerVideoView videoView;
    private TextView titleView;
    /**
     * Created on the constructing thread's looper, so progress reports run on that thread. Each
     * removeCallbacksAndMessages(null) call drops all of its pending tasks.
     */
    private Handler handler = new Handler();
    /**
     * Kept so that reload can set the same source again.
     */
    private String videoPath;

    private VideoProgressListener progressListener;
    private ZoomListener zoomListener;
    private VideoStateListener stateListener;
    private VideoPreparedListener preparedListener;

    public void setOnVideoPreparedListener(VideoPreparedListener listener) {
        this.preparedListener = listener;
    }

    public EasyVideoView(Context context) {
        this(context, null);
    }

    public EasyVideoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        //视频布局
        View videoRootView = LayoutInflater.from(getContext()).inflate(R.layout.view_expand_video_view, this, false);
        videoRootView.findViewById(R.id.btn_zoom).setOnClickListener(this);
        videoView = videoRootView.findViewById(R.id.video_view);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        // The video area is fixed at 150dp high and fills the width.
        addView(videoRootView, new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dpToPx(150)));
        //视频标题
        titleView = new TextView(getContext());
        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        titleView.setTextSize(16f);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText("This is title.");
        LayoutParams tvParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tvParams.leftMargin = tvParams.rightMargin = AppUtils.dpToPx(5);
        tvParams.topMargin = tvParams.bottomMargin = AppUtils.dpToPx(15);
        addView(titleView, tvParams);
        // The title keeps its placeholder text and starts hidden.
        titleView.setVisibility(GONE);
        if (stateListener != null) {
            stateListener.onInit(this);
        }
    }

    public void mute() {
        // Replaces this view as the prepared listener, so onPrepared below and any
        // VideoPreparedListener stop firing. From then on, each time a video is prepared its
        // volume is set to zero.
        videoView.setOnPreparedListener(mp -> mp.setVolume(0, 0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_zoom:
                if (zoomListener != null) {
                    zoomListener.onZoomClick(v);
                }
                break;
        }
    }

    public void setVideoPath(String path) {
        try {
            videoPath = path;
            videoView.setVideoPath(videoPath);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("视频文件异常。");
            stop();
        }
    }

    /**
     * 开始更新进度
     */
    private void startProgressUpdates() {
        // With no listener there is no reporting loop at all. A listener set after start takes
        // effect only on the next start.
        if (progressListener != null) {
            progressListener.onProgress(videoView.getCurrentPosition(), videoView.getDuration());
            // The runnable reposts itself every 1000 ms until the handler is cleared, giving one
            // report right away and then roughly one per second of playback.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressListener.onProgress(videoView.getCurrentPosition(), videoView.getDuration());
                    handler.postDelayed(this, 1000);
                }
            }, 1000);
        }
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    public void start() {
        try {
            // The isPlaying guard keeps repeated start calls from launching a second reporting
            // loop.
            if (!isPlaying()) {
                videoView.start();
                if (stateListener != null) {
                    stateListener.onStart(this);
                }
                startProgressUpdates();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reload() {
        try {
            stop();
            videoView.setVideoPath(videoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            // onStop fires and updates are cancelled even when nothing was playing.
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            if (stateListener != null) {
                stateListener.onStop(this);
            }
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            // If the player cannot pause, neither onPause nor the cancelling of updates happens.
            if (videoView.canPause()) {
                videoView.pause();
                if (stateListener != null) {
                    stateListener.onPause(this);
                }
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopProgressUpdates() {
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        // After this both fields are null. The try-wrapped methods catch the resulting
        // NullPointerException and print it, while isPlaying, getDuration, mute and
        // stopProgressUpdates throw it.
        stop();
        videoView = null;
        handler = null;
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void setOnProgressUpdateListener(VideoProgressListener listener) {
        progressListener = listener;
    }

    public void setOnCompleteListener(VideoCompleteListener listener) {
        // Replaces this view as the completion listener, so onCompletion below no longer runs.
        // Only progress updates are cancelled; stop and onStop are not called. The listener must
        // not be null, or completion throws.
        videoView.setOnCompletionListener((mp) -> {
            stopProgressUpdates();
            listener.onComplete(mp);
        });
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        videoView.setOnErrorListener(listener);
    }

    public void setZoomListener(ZoomListener listener) {
        zoomListener = listener;
    }

    /**
     * 状态监听
     */
    public void setOnVideoStateListener(VideoStateListener listener) {
        stateListener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Default completion handling: stop fires onStop and ends the progress reports.
        stop();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (preparedListener != null) {
            preparedListener.onVideoPrepared(mp);
        }
    }

    public interface VideoProgressListener {
        /**
         * progress and max are the player's current position and duration, as passed by
         * startProgressUpdates.
         */
        void onProgress(int progress, int max);
    }

    public interface ZoomListener {
        void onZoomClick(View view);
    }

    public interface VideoCompleteListener {
        void onComplete(MediaPlayer mp);
    }

    public interface VideoPreparedListener {
        void onVideoPrepared(MediaPlayer mp);
    }

    public interface VideoStateListener {
        void onStart(EasyVideoView view);

        void onPause(EasyVideoView view);

        void onInit(EasyVideoView view);

        void onStop(EasyVideoView view);
    }
}
