/*
 * Shows a membership card: a background drawable plus an inflated bottom row with a validity-date
 * text and two action texts. Both action texts start hidden. The card handles clicks on both
 * action views itself and forwards them by view id to one OnCardActionListener.
 */
package com.easy.easyandroid.core.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.easyandroid.R;

public class VipCardView extends LinearLayout implements View.OnClickListener {
    private TextView validDateView;
    private TextView extendPayView;
    private OnCardActionListener listener;

    public VipCardView(Context context) {
        this(context, null);
    }

    public VipCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private TextView extendTicketView;

    private void initViews() {
        setBackgroundResource(R.drawable.bg_vip_card);
        // With attachToRoot true, inflate returns this card, so the findViewById calls below
        // search the whole card.
        View bottomView = LayoutInflater.from(getContext()).inflate(R.layout.view_vip_card_bottom, this, true);

        validDateView = bottomView.findViewById(R.id.tv_valid_date);
        extendPayView = bottomView.findViewById(R.id.tv_extend_pay);
        // Hidden at start, but the click listener is attached anyway, so the view works as soon as
        // it is made visible.
        extendPayView.setVisibility(View.GONE);
        extendPayView.setOnClickListener(this);

        extendTicketView = bottomView.findViewById(R.id.tv_extend_ticket);
        extendTicketView.setOnClickListener(this);
        extendTicketView.setVisibility(View.GONE);
    }

    /**
     * 设置有效期
     *
     * @param validDate -主要为用户的有效期
     */
    public VipCardView setValidDate(String validDate) {
        this.validDateView.setText(validDate);
        // Returns the card so calls can chain, e.g. card.setValidDate(date).
        return this;
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id; any other view that reaches this listener is ignored.
        switch (v.getId()) {
            case R.id.tv_extend_pay:
                // The null check drops clicks that arrive while no listener is stored.
                if (listener != null) listener.onExtendPay(v);
                break;
            case R.id.tv_extend_ticket:
                if (listener != null) listener.onExtendTicket(v);
                break;
            default:
                break;
        }
    }

    public interface OnCardActionListener {
        /**
         * 缴费续期
         */
        void onExtendPay(View view);

        void onExtendTicket(View view);
    }
}
