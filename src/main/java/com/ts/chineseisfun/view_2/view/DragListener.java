package com.ts.chineseisfun.view_2.view;

public interface DragListener {
    public void onDrag(int offsetX, int offsetY,int scrollY,int scrollX);

}
