package com.evrenor.kidsmedia.view.user.adapter;

import android.content.Context;

/**
 * The rows of UserVideoAdapter, picked for deletion.
 */
public class UserVideoDeleteAdapter extends UserVideoAdapter {

    public UserVideoDeleteAdapter(Context context, SelectCountChangeListener listener) {
        super(context, listener);
    }
}
