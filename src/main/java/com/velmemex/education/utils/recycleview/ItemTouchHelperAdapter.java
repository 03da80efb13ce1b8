/*
 * Callback that removes the item at a dismissed adapter position.
 */
package com.velmemex.education.utils.recycleview;

public interface ItemTouchHelperAdapter {

    void onItemDismiss(int position);
}
