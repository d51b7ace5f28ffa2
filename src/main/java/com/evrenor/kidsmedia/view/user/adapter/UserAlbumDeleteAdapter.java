package com.evrenor.kidsmedia.view.user.adapter;

import android.content.Context;

/**
 * The rows of UserAlbumAdapter, picked for deletion.
 */
public class UserAlbumDeleteAdapter extends UserAlbumAdapter {

    public UserAlbumDeleteAdapter(Context context, SelectCountChangeListener listener) {
        super(context, listener);
    }
}
