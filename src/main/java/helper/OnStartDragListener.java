package helper;

import android.support.v7.widget.RecyclerView;

/**
 * Implemented by the owner that starts drags for RecyclerView rows.
 */
public interface OnStartDragListener {

    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param viewHolder The holder of the view to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
