package app.recycler;

/**
 * Receives the clicks of a BaseViewHolder; position is the holder's adapter position.
 */
public interface ItemEventListener {
    void onItemClick(BaseViewHolder holder, int position);

    /**
     * Returns true when the long click is consumed.
     */
    boolean onItemLongClick(BaseViewHolder holder, int position);
}
