package com.evrenor.kidsmedia.model.event;

/**
 * Asks a home tab to show one of its categories. type 1 is the video tab, 2 the audio tab.
 */
public class TabChangeEvent {
    private int type;
    private int categoryId;

    public TabChangeEvent(int type, int categoryId) {
        this.type = type;
        this.categoryId = categoryId;
    }

    public int getType() {
        return type;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
