/*
 * Album form of UserItemAdapter with 57 dp covers. Rows show cover, title and resource count, and
 * the album id identifies the row for picking. Outside pick mode, a tap opens
 * AudioAlbumDetailActivity.
 */
package com.evrenor.kidsmedia.view.user.adapter;

import android.content.Context;

import com.evrenor.kidsmedia.model.database.AlbumInfoDao;
import com.evrenor.kidsmedia.view.audio.activity.AudioAlbumDetailActivity;

/**
 * Cached albums; a tap opens the album.
 */
public class UserAlbumAdapter extends UserItemAdapter<AlbumInfoDao> {

    public UserAlbumAdapter(Context context) {
        // The public constructor passes no listener, which keeps rows in open-on-tap mode; the
        // listener constructor is package-private for the delete subclass.
        this(context, null);
    }

    UserAlbumAdapter(Context context, SelectCountChangeListener listener) {
        super(context, listener, 57);
    }

    @Override
    protected int getId(AlbumInfoDao item) {
        return item.getId();
    }

    @Override
    protected void bind(ViewHolder holder, AlbumInfoDao item) {
        // The info line is the resource count plus 首, so 8 resources show as 8首.
        show(holder, item.getPicUrl(), item.getTitle(), item.getResourceCount() + "首");
    }

    @Override
    protected void onItemClick(AlbumInfoDao item) {
        context.startActivity(AudioAlbumDetailActivity.makeIntent(context, item.getId()));
    }
}
