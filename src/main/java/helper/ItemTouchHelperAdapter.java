package helper;

/**
 * Implemented by an adapter whose rows can be moved or dismissed by a touch helper.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called when a row is dragged from fromPosition to toPosition; returns whether it moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Called when the row at position is swiped away.
     */
    void onItemDismiss(int position);
}
