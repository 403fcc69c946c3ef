// Stand-in for com.azhon.basic.utils.AnimUtil of the azhon base library (com.azhon:basic), not served here.
package com.azhon.basic.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * A press animation for buttons.
 */
public class AnimUtil {

    /**
     * The view shrinks a little while pressed and grows back on release or cancel. The touch is
     * not consumed, so the view's click listener still fires.
     */
    public static void setAnimView(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                        break;
                }
                return false;
            }
        });
    }
}
