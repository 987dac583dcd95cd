/*
 * Binds exam result rows of two kinds: a header with the overall score on an arc rating bar and a
 * background picked by score level, and one row per scored question type with a star rating. The
 * library picks the layout from each item's type, and convertItem picks the matching binder.
 * Ratings come from RatioLevelUtils, which is only called when the maximum score is positive.
 */
package com.easy.easyandroid.core.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.easy.easyandroid.R;
import com.easy.easyandroid.common.utils.AppUtils;
import com.easy.easyandroid.common.utils.RatioLevelUtils;
import com.easy.easyandroid.common.utils.ViewUtils;
import com.easy.easyandroid.core.model.bean.ScoreBean;
import com.easy.easyandroid.core.model.bean.TotalScoreBean;
import com.easy.easyandroid.core.widget.ArcRatingBar;

import java.util.List;

public class ResultAdapter extends BaseMultiItemQuickAdapter {
    public ResultAdapter(List data) {
        super(data);
        // 539: total score header, 561: single score item
        addItemType(539, R.layout.item_result_header);
        addItemType(561, R.layout.item_result);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // Every item must implement MultiItemEntity, because this cast runs before the type is
        // checked.
        convertItem(baseViewHolder, (MultiItemEntity) o);
    }

    protected void convertItem(BaseViewHolder holder, MultiItemEntity item) {

        // The view type comes from the item's type, so type 539 items must be TotalScoreBean and
        // type 561 items must be ScoreBean.ScoreData.Score; otherwise the casts below throw
        // ClassCastException.
        switch (holder.getItemViewType()) {
            case 539:
                convertTotalScore(holder, (TotalScoreBean) item);
                break;
            case 561:
                convertScore(holder, (ScoreBean.ScoreData.Score) item);
                break;
        }
    }

    /**
     * The background image depends only on isHighScore, so it is set even when the group total is
     * unusable.
     */
    private void convertTotalScore(BaseViewHolder helper, TotalScoreBean totalBean) {
        ((ImageView) helper.getView(R.id.iv_result_bg)).setImageResource(totalBean.isHighScore()
                ? R.drawable.bg_result_hight : R.drawable.bg_result_low);
        ArcRatingBar ratingBar = helper.getView(R.id.arc_rating_bar);
        helper.setText(R.id.tv_over_all, "" + totalBean.getTotalScore());
        double groupTotal = totalBean.getGroupTotal();
        // A zero or negative group total skips the ratio, so no division by zero reaches
        // RatioLevelUtils.
        if (groupTotal > 0) {
            ratingBar.setRating(
                    RatioLevelUtils.getRatioLevel(totalBean.getTotalScore(), groupTotal));
            helper.setText(R.id.tv_over_all, "" + totalBean.getTotalScore());
        }
    }

    private void convertScore(BaseViewHolder helper, ScoreBean.ScoreData.Score score) {
        // The serial comes from the data, not from the row position, and the score text is
        // followed by the unit character "分".
        helper.setText(R.id.tv_serial, AppUtils.padTwoDigits(score.getSerial()))
                .setText(R.id.tv_title, score.getQuestionsTypeName())
                .setText(R.id.tv_sub_title, score.getQuestionsTypeName())
                .setText(R.id.tv_score, score.getScore() + "分");
        RatingBar ratingBar = helper.getView(R.id.rating_bar);
        double totalScore = score.getTotalScore();
        // The star color is set on every bind, whatever the score.
        ViewUtils.setRatingColor(ratingBar, ContextCompat.getColor(mContext, R.color.color_ffe275));
        // Same guard as the header: the rating is only computed when the question type's maximum
        // score is positive.
        if (totalScore > 0) {
            ratingBar.setRating(
                    RatioLevelUtils.getRatioLevel(score.getScore(), totalScore));
        }
    }
}
