/*
 * Binds one card per simulation unit, styling it by its status string: "Replay", "Play", "Locked"
 * or "Pay". convertUnit fills the rating, texts, progress visibility and icon, then calls
 * buildStatusText for the status label, applyStatusStyle for colors and background, and
 * getStatusIconRes for Glide's placeholder and error image. Only "Replay" units get a computed
 * star rating; Play and Replay units whose resources are not downloaded show "DOWNLOAD" as their
 * label. Any exception while binding is printed and leaves that row partly bound.
 */
package com.easy.easyandroid.core.adapter.practice;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easy.easyandroid.R;
import com.easy.easyandroid.common.utils.DownloadUtils;
import com.easy.easyandroid.common.utils.RatioLevelUtils;
import com.easy.easyandroid.common.utils.ViewUtils;
import com.easy.easyandroid.core.model.bean.UnitBean;

import java.util.List;

public class SimulationListAdapter extends BaseQuickAdapter {
    public SimulationListAdapter(@Nullable List data) {
        super(R.layout.item_simulation, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // The data list must hold UnitBean items; a wrong type throws ClassCastException here,
        // outside the try block.
        convertUnit(baseViewHolder, (UnitBean) o);
    }

    protected void convertUnit(BaseViewHolder helper, UnitBean item) {
        // Everything after this point is guarded, so a failure such as a null status reaching a
        // string switch is printed instead of crashing the list.
        try {
            RatingBar ratingBar = helper.getView(R.id.rating_bar);
            // Every other status resets the rating to 0, so a recycled card never keeps stars from
            // an earlier Replay unit.
            if ("Replay".equals(item.getStatus())) {
                ViewUtils.setRatingColor(ratingBar, ContextCompat.getColor(mContext, R.color.color_339ef5));
                // A zero total skips the ratio, which avoids dividing by zero, and shows no stars.
                if (item.getTotalScore() > 0) {
                    ratingBar.setRating(RatioLevelUtils.getRatioLevel(item.getScore(), item.getTotalScore()));
                } else {
                    ratingBar.setRating(0);
                }
            } else {
                ratingBar.setRating(0);
            }
            // The elevation is set on every bind, so recycled cards get the same shadow.
            ViewCompat.setElevation(helper.getView(R.id.ll_simulation), 3F);
            // Progress is shown only for Play and Replay, and the setVisible call is made after
            // the progress text has been set.
            helper.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_subject, item.getDesc())
                    .setText(R.id.tv_progress, item.getProgress())
                    .setText(R.id.tv_status, buildStatusText(item.getId(), item.getStatus()))
                    .setVisible(R.id.tv_progress, "Play".equals(item.getStatus()) || "Replay".equals(item.getStatus()));

            // Runs after the texts are set, because it only changes their colors and the label's
            // background.
            applyStatusStyle(helper, item.getStatus());

            final ImageView imageView = helper.getView(R.id.iv_icon);
            // The same status icon serves as both placeholder and error image, so a missing or
            // failing icon URL still shows an icon that matches the status.
            Glide.with(mContext)
                    .load(item.getIcon())
                    .apply(new RequestOptions()
                            .placeholder(getStatusIconRes(item.getStatus()))
                            .error(getStatusIconRes(item.getStatus())))
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * build the status to text
     *
     * @return the text of the status view, or null when the status is empty
     */
    private String buildStatusText(String id, String status) {

        // An empty or null status gives a null label, which leaves the status view without text.
        if (TextUtils.isEmpty(status)) {
            return null;
        }
        // For example, a downloaded "Play" unit shows "PLAY" and an undownloaded one shows
        // "DOWNLOAD"; DownloadUtils is checked by unit id.
        if ("Replay".equals(status) || "Play".equals(status)) {
            // if is Replay or Play, then check the resources
            return DownloadUtils.isDownloaded(id) ? status.toUpperCase() : "DOWNLOAD";
        } else {
            // Other statuses are simply upper-cased, so "Locked" becomes "LOCKED".
            return status.toUpperCase();
        }
    }

    /**
     * gets the icon based on the status
     *
     * @param status the status
     * @return icon resource ID
     */
    @DrawableRes
    public int getStatusIconRes(String status) {
        // A null status makes this string switch throw NullPointerException, which convertUnit's
        // catch absorbs; an unknown status falls back to the gray placeholder.
        switch (status) {
            case "Replay":
                return R.drawable.icon_practice_finished;
            case "Play":
                return R.drawable.icon_practicing;
            case "Locked":
                return R.drawable.icon_practice_unfinished;
            case "Pay":
                return R.drawable.icon_practice_pay;
            default:
                return R.drawable.bg_place_holder_gray;
        }
    }

    private void applyStatusStyle(BaseViewHolder holder, String status) {
        // The defaults are the Replay style, which is why the "Replay" case changes nothing.
        int subjectColor = R.color.color_339ef5;
        int titleColor = R.color.color_2b2d35;
        int progressColor = R.color.color_80339ef5;
        int bgRes = R.drawable.bg_solid_blue_radius_12;
        switch (status) {
            case "Replay":
                break;
            case "Play":
                subjectColor = R.color.color_e26a5d;
                progressColor = R.color.color_80e26a5d;
                bgRes = R.drawable.bg_solid_red_radius_12;
                break;
            // Locked and Pay share the gray style and keep the default progress color.
            case "Locked":
            case "Pay":
                subjectColor = R.color.color_ccc;
                titleColor = R.color.color_999;
                bgRes = R.drawable.bg_solid_gray_radius_12;
                break;
        }
        // The values above are resource ids, resolved to colors here; an unknown status keeps the
        // blue default style.
        holder.setTextColor(R.id.tv_subject, ContextCompat.getColor(mContext, subjectColor))
                .setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, titleColor))
                .setTextColor(R.id.tv_progress, ContextCompat.getColor(mContext, progressColor))
                .setBackgroundRes(R.id.tv_status, bgRes);
    }
}
