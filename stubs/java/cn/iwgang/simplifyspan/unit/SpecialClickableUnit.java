// Stand-in for cn.iwgang.simplifyspan.unit.SpecialClickableUnit of SimplifySpan (iwgang), not served here.
package cn.iwgang.simplifyspan.unit;

import android.widget.TextView;

import cn.iwgang.simplifyspan.other.OnClickableSpanClickListener;

/**
 * What a CustomClickableSpan needs: the TextView that shows it, the listener to call on a tap,
 * and the text colours when not pressed and while pressed.
 */
public class SpecialClickableUnit {
    private final TextView curTextView;
    private final OnClickableSpanClickListener onClickListener;
    private int normalTextColor;
    private int pressTextColor;

    public SpecialClickableUnit(TextView tv, OnClickableSpanClickListener onClickListener) {
        this.curTextView = tv;
        this.onClickListener = onClickListener;
    }

    public TextView getCurTextView() {
        return curTextView;
    }

    public OnClickableSpanClickListener getOnClickListener() {
        return onClickListener;
    }

    public int getNormalTextColor() {
        return normalTextColor;
    }

    public SpecialClickableUnit setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        return this;
    }

    public int getPressTextColor() {
        return pressTextColor;
    }

    public SpecialClickableUnit setPressTextColor(int pressTextColor) {
        this.pressTextColor = pressTextColor;
        return this;
    }
}
