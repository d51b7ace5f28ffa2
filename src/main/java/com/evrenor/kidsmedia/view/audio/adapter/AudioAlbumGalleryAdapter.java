/*
 * Fills a horizontal RecyclerView with album tiles. Each bind loads the cover through one shared
 * set of Glide options, sets the title and attaches a tap that opens the album's detail screen by
 * id. Items come from the base adapter's list through getItem.
 */
package com.evrenor.kidsmedia.view.audio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.manager.glide.GlideRoundTransform;
import com.evrenor.kidsmedia.model.database.AlbumInfoDao;
import com.evrenor.kidsmedia.view.audio.activity.AudioAlbumDetailActivity;
import com.evrenor.kidsmedia.view.base.BaseAppRecyclerAdapter;

/**
 * Album tiles in a horizontal strip: rounded cover and title. Tapping a tile opens
 * AudioAlbumDetailActivity for that album's id.
 */
public class AudioAlbumGalleryAdapter extends BaseAppRecyclerAdapter<AlbumInfoDao, AudioAlbumGalleryAdapter.ViewHolder> {

    /**
     * Built once in the constructor and shared by every bind. The transforms run in order,
     * CenterCrop first and then GlideRoundTransform, so the rounding applies to the
     * already-cropped image.
     */
    private RequestOptions options;

    public AudioAlbumGalleryAdapter(Context context) {
        super(context);
        options = new RequestOptions()
                .transforms(new CenterCrop(), new GlideRoundTransform(context, 4, R.color.black_15_transparent, 1));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_audio_album_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AlbumInfoDao albumInfoDao = getItem(position);
        // Reading a deleted or closed Realm object throws, so binding stops here when the album is
        // null or no longer valid.
        if (albumInfoDao == null || !albumInfoDao.isValid()) {
            return;
        }

        Glide.with(context).load(albumInfoDao.getPicUrl()).apply(options).into(holder.ivAlbumIcon);
        holder.tvAlbumName.setText(albumInfoDao.getTitle());
        // Each bind sets a fresh listener that replaces the recycled view's old one. It captures
        // this position's album, and the id is read only at tap time, so the album must still be
        // valid then.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(AudioAlbumDetailActivity.makeIntent(context, albumInfoDao.getId()));
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAlbumIcon;
        TextView tvAlbumName;

        ViewHolder(View view) {
            super(view);
            ivAlbumIcon = view.findViewById(R.id.iv_album_icon);
            tvAlbumName = view.findViewById(R.id.tv_album_name);
        }
    }
}
