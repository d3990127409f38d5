package com.prisario.gallery.view.recyclerview;

/**
 * Adapter side of the fast scroller: names the section under a position, which is the label
 * FastBarRecyclerView shows beside its thumb.
 */
public interface FastScrollListener extends GroupNameProvider {

    String getSectionName(int position);

    /** Called when a fast scroll ends at the given position; most adapters need nothing. */
    default void onFastScrollStop(int position) {
    }

    @Override
    default String getGroupName(int position) {
        return getSectionName(position);
    }
}
