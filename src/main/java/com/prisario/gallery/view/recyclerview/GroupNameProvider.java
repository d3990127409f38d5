package com.prisario.gallery.view.recyclerview;

/**
 * Gives FastBarRecyclerView the group label shown beside its scroll thumb.
 */
public interface GroupNameProvider {

    String getGroupName(int position);
}
