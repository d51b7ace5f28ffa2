/*
 * Binds the seven view fields of an AudioSongSelectAdapter.ViewHolder to views found by id under a
 * row's root view, and clears them again. The constructor looks up each id through ButterKnife's
 * Utils, which requires the view to exist and, where a class is given, to be of that type. unbind
 * nulls the same fields and may succeed only once for each binding.
 */
package com.evrenor.kidsmedia.view.audio.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrenor.kidsmedia.R;

public class AudioSongSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. It becomes null after unbind, which lets a repeated unbind be
   * detected.
   */
  private AudioSongSelectAdapter.ViewHolder target;

  @UiThread
  public AudioSongSelectAdapter$ViewHolder_ViewBinding(AudioSongSelectAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // rlRoot and divideLine are plain Views, so no type is checked for them.
    target.rlRoot = Utils.findRequiredView(source, R.id.rl_root, "field 'rlRoot'");
    target.btnSongSelect = Utils.findRequiredViewAsType(source, R.id.btn_song_select, "field 'btnSongSelect'", ImageView.class);
    target.tvSongName = Utils.findRequiredViewAsType(source, R.id.tv_song_name, "field 'tvSongName'", TextView.class);
    target.ivSongPlaying = Utils.findRequiredViewAsType(source, R.id.iv_song_playing, "field 'ivSongPlaying'", ImageView.class);
    target.ivSongSelected = Utils.findRequiredViewAsType(source, R.id.iv_song_selected, "field 'ivSongSelected'", ImageView.class);
    target.tvSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_song_duration, "field 'tvSongDuration'", TextView.class);
    target.divideLine = Utils.findRequiredView(source, R.id.divide_line, "field 'divideLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioSongSelectAdapter.ViewHolder target = this.target;
    // Throws on a second call, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlRoot = null;
    target.btnSongSelect = null;
    target.tvSongName = null;
    target.ivSongPlaying = null;
    target.ivSongSelected = null;
    target.tvSongDuration = null;
    target.divideLine = null;
  }
}
