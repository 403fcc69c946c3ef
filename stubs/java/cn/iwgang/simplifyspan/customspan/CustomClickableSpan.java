// Stand-in for cn.iwgang.simplifyspan.customspan.CustomClickableSpan of SimplifySpan (iwgang), not served here.
package cn.iwgang.simplifyspan.customspan;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import cn.iwgang.simplifyspan.unit.SpecialClickableUnit;

/**
 * A clickable span drawn in the unit's normal colour, or its press colour while a finger is on
 * it, without underline. A tap calls the unit's listener.
 */
public class CustomClickableSpan extends ClickableSpan {
    private final SpecialClickableUnit unit;
    private boolean pressed;

    public CustomClickableSpan(SpecialClickableUnit unit) {
        this.unit = unit;
    }

    /**
     * Set by CustomLinkMovementMethod while the span is touched.
     */
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (unit.getOnClickListener() != null) {
            unit.getOnClickListener().onClick(unit.getCurTextView(), this);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(pressed ? unit.getPressTextColor() : unit.getNormalTextColor());
        ds.setUnderlineText(false);
    }
}
