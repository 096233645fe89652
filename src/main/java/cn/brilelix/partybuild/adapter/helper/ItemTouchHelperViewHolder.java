/*
 * Callbacks a row holder implements to change its look while it is being dragged.
 */
package cn.brilelix.partybuild.adapter.helper;

public interface ItemTouchHelperViewHolder {

    /**
     * 拖拽结束
     */
    void onItemClear();

    /**
     * 在拖拽目标上添加颜色
     */
    void onItemSelected();
}
