/*
 * Receives the chooser's tag, the tapped row's position and its text.
 */
package com.evrenor.kidsmedia.view.widget.promptview;

public interface OnItemSelectListener {
    void onItemClick(int tag, int position, CharSequence content);
}
