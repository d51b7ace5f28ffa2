/*
 * Supplies the banner's pages: createView inflates item_banner and binds its image and title
 * views, then UpdateUI fills them from one BannerInfoDao, loading the picture with Glide,
 * center-cropped.
 */
package com.evrenor.kidsmedia.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.model.database.BannerInfoDao;

/**
 * 广告轮播条目
 */

public class BannerViewHolder implements Holder<BannerInfoDao> {

    @BindView(R.id.iv_banner_icon)
    ImageView ivBannerIcon;
    @BindView(R.id.tv_banner_title)
    TextView tvBannerTitle;

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
        // UpdateUI depends on this binding having run, since it fills both view fields.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerInfoDao data) {
        // Null or invalid data leaves the views as they were, with no placeholder and no cleared
        // text.
        if (data != null) {
            if (data.isValid()) {
                //图片加载
                RequestOptions requestOptions = new RequestOptions()
                        .centerCrop();
                Glide.with(context).load(data.getPicUrl())
                        .apply(requestOptions)
                        .into(ivBannerIcon);
                tvBannerTitle.setText(data.getTitle());
            }
        }


    }
}
