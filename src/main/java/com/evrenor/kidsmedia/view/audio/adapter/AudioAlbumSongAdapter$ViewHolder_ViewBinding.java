/*
 * Binds the seven view fields of an AudioAlbumSongAdapter.ViewHolder to views found by id under a
 * row's root view, and clears them again. The constructor looks up each id through ButterKnife's
 * Utils, which requires the view to exist and, where a class is given, to be of that type. unbind
 * nulls the same fields and may succeed only once for each binding.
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

public class AudioAlbumSongAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets it to null, so a second unbind call finds null and
   * throws.
   */
  private AudioAlbumSongAdapter.ViewHolder target;

  @UiThread
  public AudioAlbumSongAdapter$ViewHolder_ViewBinding(AudioAlbumSongAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvSongName = Utils.findRequiredViewAsType(source, R.id.tv_song_name, "field 'tvSongName'", TextView.class);
    target.ivPlaying = Utils.findRequiredViewAsType(source, R.id.iv_playing, "field 'ivPlaying'", ImageView.class);
    target.tvSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_song_duration, "field 'tvSongDuration'", TextView.class);
    target.btnSongDownload = Utils.findRequiredViewAsType(source, R.id.btn_song_download, "field 'btnSongDownload'", ImageView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    // divideLine is a plain View, so it is looked up without a type check.
    target.divideLine = Utils.findRequiredView(source, R.id.divide_line, "field 'divideLine'");
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioAlbumSongAdapter.ViewHolder target = this.target;
    // Reading the field into a local and then nulling it makes any later unbind fail fast instead
    // of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSongName = null;
    target.ivPlaying = null;
    target.tvSongDuration = null;
    target.btnSongDownload = null;
    target.tvProgress = null;
    target.divideLine = null;
    target.rlRoot = null;
  }
}
