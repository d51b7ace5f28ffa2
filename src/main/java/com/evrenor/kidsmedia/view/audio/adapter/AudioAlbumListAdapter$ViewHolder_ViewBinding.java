/*
 * Binds the eight views of an album list row to AudioAlbumListAdapter.ViewHolder fields from a row
 * root, and sets those fields back to null in unbind. No click handlers are attached here, so
 * unbinding only clears fields and does not touch any view listeners.
 */
package com.evrenor.kidsmedia.view.audio.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.kidsmedia.R;

public class AudioAlbumListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AudioAlbumListAdapter.ViewHolder target;

  @UiThread
  public AudioAlbumListAdapter$ViewHolder_ViewBinding(AudioAlbumListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each view is required; an id missing from the row layout fails here with the field name in
    // the message.
    target.ivAlbumIcon = Utils.findRequiredViewAsType(source, R.id.iv_album_icon, "field 'ivAlbumIcon'", ImageView.class);
    target.tvAlbumName = Utils.findRequiredViewAsType(source, R.id.tv_album_name, "field 'tvAlbumName'", TextView.class);
    target.tvAlbumDescription = Utils.findRequiredViewAsType(source, R.id.tv_album_description, "field 'tvAlbumDescription'", TextView.class);
    target.tvAlbumCount = Utils.findRequiredViewAsType(source, R.id.tv_album_count, "field 'tvAlbumCount'", TextView.class);
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    target.tvPlayCount = Utils.findRequiredViewAsType(source, R.id.tv_play_count, "field 'tvPlayCount'", TextView.class);
    target.divideLine = Utils.findRequiredView(source, R.id.divide_line, "field 'divideLine'");
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioAlbumListAdapter.ViewHolder target = this.target;
    // Unbinding twice throws instead of clearing already-empty fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAlbumIcon = null;
    target.tvAlbumName = null;
    target.tvAlbumDescription = null;
    target.tvAlbumCount = null;
    target.separator = null;
    target.tvPlayCount = null;
    target.divideLine = null;
    target.rlRoot = null;
  }
}
