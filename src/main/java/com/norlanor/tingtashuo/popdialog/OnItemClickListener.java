/*
 * Callback for a tapped item, receiving its source object and its position.
 */
package com.norlanor.tingtashuo.popdialog;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
