// Stand-in for cn.iwgang.simplifyspan.other.OnClickableSpanClickListener of SimplifySpan (iwgang), not served here.
package cn.iwgang.simplifyspan.other;

import android.widget.TextView;

import cn.iwgang.simplifyspan.customspan.CustomClickableSpan;

/**
 * Called when a clickable span is tapped, with the TextView that shows it.
 */
public interface OnClickableSpanClickListener {
    void onClick(TextView tv, CustomClickableSpan clickableSpan);
}
