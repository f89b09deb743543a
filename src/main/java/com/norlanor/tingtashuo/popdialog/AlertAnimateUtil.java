/*
 * Picks the enter or exit animation resource for a dialog gravity, or returns -1 when that gravity
 * has none.
 */
package com.norlanor.tingtashuo.popdialog;

import android.view.Gravity;

import com.norlanor.tingtashuo.R;

public class AlertAnimateUtil {
    private static final int INVALID = -1;

    /**
     * Gravity is matched by exact value, so a combined value such as BOTTOM | CENTER_HORIZONTAL
     * falls to the default and returns -1.
     */
    static int getAnimationResource(int gravity, boolean isInAnimation) {
        int animationRes;

        switch (gravity) {
        case Gravity.CENTER:

            animationRes = isInAnimation ? R.anim.fade_in_center : R.anim.fade_out_center;
            break;
        case Gravity.BOTTOM:

            animationRes = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
            break;
        default:
            animationRes = INVALID;
            break;
        }

        return animationRes;
    }
}
