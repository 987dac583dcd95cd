// Stand-in for AndroidPicker: cn.qqtheme.framework.picker.LinkagePicker, with only the members the app
// calls. A two-column picker dialog built in code; the second column follows the first.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the provider's first list and, beside it, the second list for the first column's current
 * row. "确定" hands the two shown strings to the OnStringPickListener (the third is always null:
 * only two columns are shown).
 */
public class LinkagePicker<P extends LinkagePicker.DataProvider> {

    private final Activity activity;
    private final P provider;
    private boolean cycleDisable;
    private boolean useWeight;
    private String firstLabel = "";
    private String secondLabel = "";
    private int firstIndex;
    private int secondIndex;
    private int leftRightPadding;
    private int topBottomPadding;
    private OnStringPickListener onStringPickListener;

    public LinkagePicker(Activity activity, P provider) {
        this.activity = activity;
        this.provider = provider;
    }

    /** True: the columns stop at their ends instead of wrapping around. */
    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    /** True: the columns share the dialog's width equally. */
    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    /** Text shown after each column; empty shows none. */
    public void setLabel(String firstLabel, String secondLabel) {
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
    }

    public void setSelectedIndex(int firstIndex, int secondIndex) {
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    /** Padding around the columns, in dp. */
    public void setContentPadding(int leftRight, int topBottom) {
        this.leftRightPadding = leftRight;
        this.topBottomPadding = topBottom;
    }

    public void setOnStringPickListener(OnStringPickListener listener) {
        this.onStringPickListener = listener;
    }

    /**
     * Always two columns: isOnlyTwo and provideThirdData are never called here. AndroidPicker's
     * LinkagePicker adds a third column when isOnlyTwo returns false and passes that column's row
     * as the listener's third value. It also draws its own wheel views in a popup, not
     * NumberPickers in an AlertDialog.
     */
    public void show() {
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding((int) (leftRightPadding * density), (int) (topBottomPadding * density),
                (int) (leftRightPadding * density), (int) (topBottomPadding * density));

        final NumberPicker firstColumn = addColumn(content, firstLabel);
        final NumberPicker secondColumn = addColumn(content, secondLabel);
        setValues(firstColumn, provider.provideFirstData(), firstIndex);
        setValues(secondColumn, provider.provideSecondData(firstColumn.getValue()), secondIndex);
        firstColumn.setOnValueChangedListener((picker, oldValue, newValue) ->
                setValues(secondColumn, provider.provideSecondData(newValue), 0));

        new AlertDialog.Builder(activity)
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (onStringPickListener != null) {
                        onStringPickListener.onPicked(
                                firstColumn.getDisplayedValues()[firstColumn.getValue()],
                                secondColumn.getDisplayedValues()[secondColumn.getValue()], null);
                    }
                })
                .show();
    }

    private NumberPicker addColumn(LinearLayout content, String label) {
        NumberPicker column = new NumberPicker(activity);
        // Rows are chosen by scrolling only, not typed in.
        column.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        content.addView(column, useWeight
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        if (!TextUtils.isEmpty(label)) {
            TextView labelView = new TextView(activity);
            labelView.setText(label);
            content.addView(labelView);
        }
        return column;
    }

    private void setValues(NumberPicker column, List<String> data, int index) {
        // The old names go first, so the picker never reads past their end while the range changes.
        column.setDisplayedValues(null);
        column.setMinValue(0);
        column.setMaxValue(data.size() - 1);
        column.setDisplayedValues(data.toArray(new String[0]));
        column.setValue(index);
        column.setWrapSelectorWheel(!cycleDisable);
    }

    /** Supplies the columns' rows; provideSecondData gets the first column's row. */
    public interface DataProvider {

        boolean isOnlyTwo();

        @NonNull
        List<String> provideFirstData();

        @NonNull
        List<String> provideSecondData(int firstIndex);

        @Nullable
        List<String> provideThirdData(int firstIndex, int secondIndex);
    }

    public interface OnStringPickListener {

        void onPicked(String first, String second, String third);
    }
}
