package com.prisario.gallery.entity;

/**
 * One search term entered as a chip in the search box; the type tells what kind of term it is
 * (0 is plain text).
 */
public class SearchKey {

    private final int type;
    private final String text;

    public SearchKey(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
