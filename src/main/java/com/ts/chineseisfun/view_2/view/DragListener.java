/*
 * Callback interface with one method, onDrag, taking four int values.
 */
package com.ts.chineseisfun.view_2.view;

public interface DragListener {
    public void onDrag(int l, int t, int r, int b);

}
