package com.evrenor.kidsmedia.model.event;

/**
 * Asks a home tab to show one of its categories. type 1 is the video tab, 2 the audio tab;
 * position is the category id.
 */
public class TabChangeEvent {
    private int type;
    private int position;

    public TabChangeEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }
}
