/*
 * Shows one exam item as text, as an image loaded from a file path, or as a video, chosen by a
 * category code. setContent records the category and shows the matching child while hiding the
 * other two. start, stop and release reach the video only while the recorded category is "0". The
 * inner views are also exposed for callers that need them directly.
 */
package com.easy.easyandroid.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.easyandroid.R;

public class ExamView extends FrameLayout {
    private TextView textView;
    private ImageView imageView;
    private EasyVideoView videoView;
    /**
     * Starts as a value that matches none of the category codes, so start, stop and release do
     * nothing until setContent is called with "0".
     */
    private String contentType = "exam_content";

    public ExamView(@NonNull Context context) {
        this(context, null);
    }

    public ExamView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated with attachToRoot false and then added, so the layout's root becomes the single
        // child of this frame.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_exam, this, false);
        textView = view.findViewById(R.id.tv_content);
        imageView = view.findViewById(R.id.iv_pic);
        videoView = view.findViewById(R.id.easy_video_view);
        addView(view);
    }

    public void showText(String content) {
        textView.setVisibility(VISIBLE);
        imageView.setVisibility(GONE);
        videoView.setVisibility(GONE);
        textView.setText(content);
    }

    public void showImage(String imagePath) {
        try {
            textView.setVisibility(GONE);
            imageView.setVisibility(VISIBLE);
            videoView.setVisibility(GONE);
            // decodeFile returns null for a missing or unreadable file, and passing null to
            // setImageBitmap leaves the image view empty.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void mute() {
        // Delegates to EasyVideoView.mute, which replaces the video's prepared listener, so a
        // listener set through setOnPreparedListener no longer fires.
        videoView.mute();
    }

    public void showVideo(String videoPath) {
        textView.setVisibility(GONE);
        imageView.setVisibility(GONE);
        videoView.setVisibility(VISIBLE);
        videoView.setVideoPath(videoPath);
    }

    public TextView getTvContent() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public EasyVideoView getVideoView() {
        return videoView;
    }

    public void start() {
        if ("0".equals(contentType)) {
            videoView.start();
        }
    }

    public void stop() {
        if ("0".equals(contentType)) {
            videoView.stop();
        }
    }

    public void release() {
        if ("0".equals(contentType)) {
            videoView.release();
        }
    }

    public int getDuration() {
        // Unlike start and stop, this is not gated on the category.
        return videoView.getDuration();
    }

    public void setOnPreparedListener(EasyVideoView.VideoPreparedListener listener) {
        videoView.setOnVideoPreparedListener(listener);
    }

    public void setOnProgressUpdateListener(EasyVideoView.VideoProgressListener listener) {
        videoView.setOnProgressUpdateListener(listener);
    }

    public void setContent(String category, String content) {
        // A video shown so far is stopped first: stop and release reach it only while the category is "0".
        stop();
        contentType = category;
        // A null category throws NullPointerException in the switch. Any other unknown code is
        // still stored but changes no visibility, so the previously shown child stays visible.
        switch (category) {
            case "2"://文字
                showText(content);
                break;
            case "1"://图片
                showImage(content);
                break;
            case "0"://视频
                showVideo(content);
                break;
        }
    }

}
