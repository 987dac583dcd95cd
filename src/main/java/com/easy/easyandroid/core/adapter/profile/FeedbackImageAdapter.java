package com.easy.easyandroid.core.adapter.profile;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easy.easyandroid.R;

import java.util.List;

/**
 * Shows one picked feedback image per row, each with a delete button.
 */
public class FeedbackImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public FeedbackImageAdapter(@Nullable List<String> data) {
        super(R.layout.item_feed_back_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        convertImage(helper, item);
    }

    /**
     * Each item is handed unchanged to Glide as the image source. Clicks on the delete
     * button go to the adapter's item-child click listener, not the item click.
     */
    protected void convertImage(BaseViewHolder helper, String item) {
        ImageView photoView = helper.getView(R.id.iv_photo);
        Glide.with(mContext).load(item).into(photoView);
        helper.addOnClickListener(R.id.btn_delete);
    }
}
