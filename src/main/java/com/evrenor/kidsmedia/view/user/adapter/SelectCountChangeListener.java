/*
 * Single-method callback that passes a listener one int count.
 */
package com.evrenor.kidsmedia.view.user.adapter;

public interface SelectCountChangeListener
{
    void onSelectCountChanged(int count);
}
