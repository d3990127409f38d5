package com.prisario.gallery.view.recyclerview;

/**
 * Adapter side of a sectioned list: the title of the section at a position (the scroll thumb's
 * label), and a hook for when a section is picked.
 */
public interface SectionIndexer extends GroupNameProvider {

    String getSectionTitle(int position);

    void onSectionSelected(int section);

    @Override
    default String getGroupName(int position) {
        return getSectionTitle(position);
    }
}
