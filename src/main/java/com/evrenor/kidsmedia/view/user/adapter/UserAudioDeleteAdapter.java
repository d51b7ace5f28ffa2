package com.evrenor.kidsmedia.view.user.adapter;

import android.content.Context;

/**
 * The rows of UserAudioAdapter, picked for deletion.
 */
public class UserAudioDeleteAdapter extends UserAudioAdapter {

    public UserAudioDeleteAdapter(Context context, SelectCountChangeListener listener) {
        super(context, listener);
    }
}
