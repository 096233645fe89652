/*
 * Callbacks an adapter implements so rows can be reordered by dragging and removed by swiping.
 */
package cn.brilelix.partybuild.adapter.helper;

public interface ItemTouchHelperAdapter {

    /**
     * 拖拽切换
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * 侧滑删除
     *
     * @param position
     */
    void onItemDismiss(int position);
}
