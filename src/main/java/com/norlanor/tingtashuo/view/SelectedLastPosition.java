package com.norlanor.tingtashuo.view;

public interface SelectedLastPosition {
    /**
     * 记录上次选中的位置
     * @param position 选中的位置
     */
    void setLastPostion(int position);
}
