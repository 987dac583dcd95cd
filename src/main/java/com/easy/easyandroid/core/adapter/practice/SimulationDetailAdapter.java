/*
 * Lists the entries of a simulation unit's detail, one row per ResultBean, with a running number,
 * a name and an English name. The number comes from the row position, not from the data, so it
 * follows whatever order the list holds.
 */
package com.easy.easyandroid.core.adapter.practice;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easy.easyandroid.R;
import com.easy.easyandroid.common.utils.AppUtils;
import com.easy.easyandroid.core.model.bean.UnitDetailBean;

import java.util.List;

public class SimulationDetailAdapter extends BaseQuickAdapter {
    public SimulationDetailAdapter(@Nullable List data) {
        super(R.layout.item_simulation_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // The data list must hold UnitDetailBean.DataBean.ResultBean items, or this cast throws
        // ClassCastException.
        convertDetail(baseViewHolder, (UnitDetailBean.DataBean.ResultBean) o);
    }

    protected void convertDetail(BaseViewHolder helper, UnitDetailBean.DataBean.ResultBean item) {
        // The layout position is zero-based, so the first row is numbered from 1 before padding,
        // and numbers shift if rows are inserted or removed.
        helper.setText(R.id.tv_serial, AppUtils.padTwoDigits(helper.getLayoutPosition() + 1))
                .setText(R.id.tv_title, item.getName())
                .setText(R.id.tv_desc, item.getEnName());
    }
}
