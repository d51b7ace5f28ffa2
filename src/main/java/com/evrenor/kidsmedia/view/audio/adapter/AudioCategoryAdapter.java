/*
 * Builds the audio featured list as ListView rows, one per album home category. Each row owns a
 * horizontal RecyclerView with its own AudioAlbumGalleryAdapter, created with the row and refilled
 * on every bind. The More button posts a TabChangeEvent on the default EventBus, with type 2 and
 * the category id, and is visible only when isPage is 1.
 */
package com.evrenor.kidsmedia.view.audio.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.model.database.AlbumHomePageCategoryInfoDao;
import com.evrenor.kidsmedia.model.event.TabChangeEvent;
import com.evrenor.kidsmedia.view.base.BaseAppAdapter;
import com.evrenor.kidsmedia.view.base.BaseAppViewHolder;
import com.evrenor.kidsmedia.view.widget.HorizontalRecycleView;

import org.greenrobot.eventbus.EventBus;

/**
 * Rows of the audio featured page: one per home category, its title over a strip of its albums.
 * "More" asks AudioFragment to show the category's own tab, so it is shown only for categories
 * that have one (isPage 1).
 */
public class AudioCategoryAdapter extends BaseAppAdapter<AlbumHomePageCategoryInfoDao> {

    public AudioCategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new view gets a new holder, while a recycled view's holder is read back from its tag,
        // so each nested strip and gallery adapter is built once per row view, not once per bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_audio_category, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final AlbumHomePageCategoryInfoDao categoryInfoDao = getItem(position);
        // A missing or invalid category is not bound, and the view is returned as it is.
        if (categoryInfoDao != null && categoryInfoDao.isValid()) {
            viewHolder.tvTitle.setText(categoryInfoDao.getAlbumType());
            // setItems copies the Realm list into the gallery adapter and refreshes it; a null
            // list is ignored by setItems.
            viewHolder.galleryAdapter.setItems(categoryInfoDao.getAlbumList());
            // For example, isPage 1 shows More, while 0 or any other value hides it with GONE so
            // it takes no space.
            viewHolder.btnMore.setVisibility(1 == categoryInfoDao.getIsPage() ? View.VISIBLE : View.GONE);
            viewHolder.btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 2 addresses the audio tab, and the category's albumTypeId tells that
                    // tab which category to show.
                    EventBus.getDefault().post(new TabChangeEvent(2, categoryInfoDao.getAlbumTypeId()));
                }
            });
        }

        return convertView;
    }

    class ViewHolder extends BaseAppViewHolder {
        TextView tvTitle;
        View btnMore;
        AudioAlbumGalleryAdapter galleryAdapter;

        ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            btnMore = view.findViewById(R.id.btn_more);
            HorizontalRecycleView hrvAlbum = view.findViewById(R.id.hrv_album);
            // The horizontal LinearLayoutManager turns the nested list into a side-scrolling
            // strip; a RecyclerView lays out nothing without a layout manager.
            hrvAlbum.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            galleryAdapter = new AudioAlbumGalleryAdapter(mContext);
            hrvAlbum.setAdapter(galleryAdapter);
        }
    }
}
