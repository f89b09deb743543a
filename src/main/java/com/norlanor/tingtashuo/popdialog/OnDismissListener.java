/*
 * Callback run when a dialog closes, receiving the dismissed object.
 */
package com.norlanor.tingtashuo.popdialog;

public interface OnDismissListener {
    void onDismiss(Object o);
}
