/*
 * Lets any view start a drag of its row by handing over that row's ViewHolder.
 */
package cn.brilelix.partybuild.adapter.helper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {

    /**
     * 任意view调用此方法可触发拖动动作。调用此方法开始拖动
     *
     * @param viewHolder 触发拖动的view对应的ViewHolder
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
