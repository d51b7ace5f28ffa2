/*
 * Song form of UserItemAdapter. Rows show cover, title and duration, and the song whose id matches
 * GlobalCache's playing id gets an animated mark. Outside pick mode, a tap passes the adapter's
 * whole list to GlobalCache to play from that song.
 */
package com.evrenor.kidsmedia.view.user.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import com.renvelia.androidbase.utils.DateUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.model.cache.GlobalCache;
import com.evrenor.kidsmedia.model.database.SongInfoDao;

/**
 * Cached songs; the playing song is marked, and a tap plays the list from the tapped song.
 */
public class UserAudioAdapter extends UserItemAdapter<SongInfoDao> {

    public UserAudioAdapter(Context context) {
        this(context, null);
    }

    UserAudioAdapter(Context context, SelectCountChangeListener listener) {
        super(context, listener, 57);
    }

    @Override
    protected int getId(SongInfoDao item) {
        return item.getId();
    }

    @Override
    protected void bind(ViewHolder holder, SongInfoDao item) {
        show(holder, item.getPicUrl(), item.getTitle(), DateUtils.duration2Str(item.getDuration() * 1000L));
        // In pick mode UserItemAdapter sets ivMark to the select icon after this method returns,
        // which replaces the playing mark.
        if (item.getId() == GlobalCache.getInstance().getPlayingSongId()) {
            holder.ivMark.setImageResource(R.drawable.icon_playing);
            ((AnimationDrawable) holder.ivMark.getDrawable()).start();
        } else {
            holder.ivMark.setImageDrawable(null);
        }
    }

    @Override
    protected void onItemClick(SongInfoDao item) {
        // items is the adapter's own copy, so the queue follows the list in the order it is shown.
        GlobalCache.getInstance().playAudio(context, items, item.getId());
    }
}
