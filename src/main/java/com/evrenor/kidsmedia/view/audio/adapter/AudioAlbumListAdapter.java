/*
 * Fills a ListView's album rows from Realm album records. The constructor fixes the row height and
 * builds one Glide option set shared by all rows. getView reuses rows through their ViewHolder,
 * draws cover, title, description, song count and play count, hides the divider on the last row
 * and opens the album's detail screen on tap.
 */
package com.evrenor.kidsmedia.view.audio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.manager.glide.GlideRoundTransform;
import com.evrenor.kidsmedia.control.utils.Transformer;
import com.evrenor.kidsmedia.model.database.AlbumInfoDao;
import com.evrenor.kidsmedia.view.audio.activity.AudioAlbumDetailActivity;
import com.evrenor.kidsmedia.view.base.BaseAppAdapter;
import com.evrenor.kidsmedia.view.base.BaseAppViewHolder;

public class AudioAlbumListAdapter extends BaseAppAdapter<AlbumInfoDao> {
    private int itemHeight;
    private RequestOptions options;

    public AudioAlbumListAdapter(Context context) {
        super(context);

        // 86 dp converted to pixels for the current display, used as every row's fixed height.
        itemHeight = DisplayUtils.dip2px(context, 86);
        // Center-crop runs first, so the rounded transform works on the already cropped image.
        options = new RequestOptions()
                .transforms(new CenterCrop(), new GlideRoundTransform(mContext, 4, R.color.black_15_transparent, 1));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row gets a fresh ViewHolder; a recycled row must carry its ViewHolder as its tag,
        // or the cast fails.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_audio_album_list, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final AlbumInfoDao albumBriefInfoDao = getItem(position);
        // A null record, or one no longer valid in Realm, leaves the row unfilled.
        if(albumBriefInfoDao != null && albumBriefInfoDao.isValid()){
            Glide.with(mContext).load(albumBriefInfoDao.getPicUrl()).apply(options).into(viewHolder.ivAlbumIcon);
            viewHolder.tvAlbumName.setText(albumBriefInfoDao.getTitle());
            viewHolder.tvAlbumDescription.setText(albumBriefInfoDao.getDescription());
            viewHolder.tvAlbumCount.setText(albumBriefInfoDao.getResourceCount() + "首");
            viewHolder.tvPlayCount.setText(Transformer.transNumber2Str(albumBriefInfoDao.getPlayCount()) + "次播放");
            // With 5 albums, position 4 is the last row, so its line is INVISIBLE and still keeps
            // its space.
            viewHolder.divideLine.setVisibility(getCount() - 1 == position ? View.INVISIBLE : View.VISIBLE);

            // Replaced on every bind so a recycled row opens the album it now shows, captured
            // through the final local.
            viewHolder.rlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.startActivity(AudioAlbumDetailActivity.makeIntent(mContext, albumBriefInfoDao.getId()));
                }
            });
        }

        return convertView;
    }

    public class ViewHolder extends BaseAppViewHolder {
        @BindView(R.id.rl_root)
        RelativeLayout rlRoot;
        @BindView(R.id.iv_album_icon)
        ImageView ivAlbumIcon;
        @BindView(R.id.tv_album_name)
        TextView tvAlbumName;
        @BindView(R.id.tv_album_description)
        TextView tvAlbumDescription;
        @BindView(R.id.tv_album_count)
        TextView tvAlbumCount;
        @BindView(R.id.separator)
        View separator;
        @BindView(R.id.tv_play_count)
        TextView tvPlayCount;
        @BindView(R.id.divide_line)
        View divideLine;

        ViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
            // Inflating with a null parent leaves the row without layout params, so ListView
            // params with the fixed height are set on rlRoot.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
            rlRoot.setLayoutParams(layoutParams);
        }
    }
}
