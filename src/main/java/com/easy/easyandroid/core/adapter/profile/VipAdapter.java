/*
 * Binds a mixed list of VIP card headers and equity rows into a RecyclerView. The constructor maps
 * each item type to a layout, and convertItem uses the same type to pick a bind method and cast
 * the item to its bean. Equity rows hide their title and title divider when the headline is empty.
 * The last row in the list also hides its bottom divider.
 */
package com.easy.easyandroid.core.adapter.profile;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.easy.easyandroid.R;
import com.easy.easyandroid.core.model.bean.VipCardBean;
import com.easy.easyandroid.core.model.bean.VipEquityBean;
import com.easy.easyandroid.core.widget.VipCardView;

import java.util.List;

public class VipAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public VipAdapter(List<MultiItemEntity> data) {
        super(data);
        // These type numbers must match what each item reports as its item type and the cases in
        // convertItem, because an item of type 980 is cast to VipCardBean and one of type 652 to
        // VipEquityBean.
        addItemType(980, R.layout.item_vip_card_header);
        addItemType(652, R.layout.item_equity);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        convertItem(helper, item);
    }

    protected void convertItem(BaseViewHolder helper, MultiItemEntity item) {
        // Any other item type falls through to default and its row is left unbound.
        switch (helper.getItemViewType()) {
            case 980:
                convertVipCard(helper, (VipCardBean) item);
                break;
            case 652:
                convertEquity(helper, (VipEquityBean) item);
                break;
            default:
                break;
        }
    }

    private void convertEquity(BaseViewHolder helper, VipEquityBean item) {
        String headerTitle = item.getHeadLine();
        boolean showHeaderTitle = !TextUtils.isEmpty(headerTitle);
        setViewVisible(showHeaderTitle, helper.getView(R.id.tv_equity_title));
        setViewVisible(showHeaderTitle, helper.getView(R.id.view_equity_divider));

        // The bottom divider shows on every row but the last: with 5 items, positions 0 to 3 show
        // it and position 4 hides it.
        setViewVisible(helper.getLayoutPosition() != mData.size() - 1, helper.getView(R.id.divider));

        helper.setText(R.id.tv_equity_title, headerTitle)
                .setText(R.id.tv_equity_point, item.getTitle())
                .setText(R.id.tv_sub_point, item.getValue());
    }

    private void setViewVisible(boolean visible, View view) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void convertVipCard(final BaseViewHolder helper, VipCardBean item) {
        VipCardView cardView = helper.getView(R.id.card_view_vip);
        // An expired card gets the unavailable background, and any other card gets the normal one.
        cardView.setBackgroundResource(item.isExpire() ? R.drawable.bg_vip_card_unavailable : R.drawable.bg_vip_card);
        cardView.setValidDate(item.getVipValidDate());
    }
}
