/*
 * Lets the user pick songs from one stored album and queue their downloads. initView opens a Realm
 * instance and reads the album id from the intent, initData loads that album's songs into the
 * adapter through the same instance, and destroy closes it. The adapter reports each selection
 * change through a listener that keeps the count label, the select-all text and the download
 * button in step. The download button asks for confirmation and may require a math check, then
 * starts each song URL off the main thread and finishes with RESULT_OK.
 */
package com.evrenor.kidsmedia.view.audio.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.arialyy.aria.core.Aria;
import com.renvelia.androidbase.utils.NetworkKit;
import com.renvelia.androidbase.utils.SPUtils;
import com.renvelia.androidbase.utils.StringUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.application.KidsMediaApplication;
import com.evrenor.kidsmedia.control.utils.PathUtils;
import com.evrenor.kidsmedia.model.database.AlbumInfoDao;
import com.evrenor.kidsmedia.view.audio.adapter.AudioSongSelectAdapter;
import com.evrenor.kidsmedia.view.base.BaseAppActivity;
import com.evrenor.kidsmedia.view.widget.CustomMessageDialog;
import com.evrenor.kidsmedia.view.widget.DrawableCenterTextView;
import com.evrenor.kidsmedia.view.widget.MathDialog;

import io.realm.Realm;

import java.util.List;

public class AudioSongSelectActivity extends BaseAppActivity{

    @BindView(R.id.tv_center_text)
    TextView tvCenterText;
    @BindView(R.id.btn_select_all)
    TextView btnSelectAll;
    @BindView(R.id.btn_download)
    DrawableCenterTextView btnDownload;
    @BindView(R.id.rv_song_list)
    RecyclerView rvSongList;

    /**
     * Opened in initView and closed in destroy; the album and its songs are read through it, so it
     * must stay open while they are shown.
     */
    Realm realm = null;
    /**
     * Stays 0 when the intent carries no album_id extra.
     */
    int albumId;

    AudioSongSelectAdapter audioSongSelectAdapter;
    /**
     * Called by the adapter with the new selection count. With 4 songs, a count of 4 switches the
     * button to its deselect-all text, 3 switches it back, and 0 disables downloading.
     */
    private AudioSongSelectAdapter.SelectCountChangeListener selectCountChangeListener = new AudioSongSelectAdapter.SelectCountChangeListener() {
        @Override
        public void onSelectCountChanged(int count) {
            tvCenterText.setText(String.format("已选择%d项", count));

            if (count == audioSongSelectAdapter.getItemCount()) {
                btnSelectAll.setText("取消全选");
            }else{
                btnSelectAll.setText("全选");
            }
            btnDownload.setEnabled(count > 0);
        }
    };

    @Override
    public void destroy() {
        if (realm != null) {
            realm.close();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_audio_song_select;
    }

    @Override
    protected void initView() {
        realm = Realm.getDefaultInstance();
        albumId = getIntent().getIntExtra("album_id", 0);

        tvCenterText.setText("已选择0项");
        btnSelectAll.setText("全选");

        audioSongSelectAdapter = new AudioSongSelectAdapter(this, selectCountChangeListener);
        rvSongList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvSongList.setAdapter(audioSongSelectAdapter);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {

        // Matches the album on its id field; findFirst gives null when nothing matches, and the
        // list then stays empty.
        AlbumInfoDao albumInfoDao = realm.where(AlbumInfoDao.class).equalTo("id", albumId).findFirst();
        if (albumInfoDao != null && albumInfoDao.isValid()) {
            audioSongSelectAdapter.setItems(albumInfoDao.getSongs());
            // Download starts disabled; the selection listener enables it once at least one song
            // is selected.
            btnDownload.setEnabled(false);
        }
    }

    @OnClick(R.id.btn_back)
    public void onBtnBackClicked(){
        finish();
    }

    @OnClick(R.id.btn_select_all)
    public void onBtnSelectAllClicked(){
        // Clears the selection only when every item is selected; with 5 songs and 3 selected it
        // selects all. An empty list counts as fully selected, since 0 equals 0.
        if (audioSongSelectAdapter.getItemCount() == audioSongSelectAdapter.getSelectedCount()) {
            audioSongSelectAdapter.missAll();
        }else{
            audioSongSelectAdapter.selectAll();
        }
    }

    @OnClick(R.id.btn_download)
    public void onBtnDownloadClicked(){

        // Downloading only begins from the dialog's positive button; the negative one does
        // nothing.
        CustomMessageDialog messageDialog = new CustomMessageDialog(this, new CustomMessageDialog.OnDialogClickListener() {
            @Override
            public void onPositive() {
                // On a mobile connection without 4G consent, ask the user to solve a math check first
                if (!NetworkKit.isNetworkAvailable(context) || 1 == NetworkKit.getNetworkType(KidsMediaApplication.getApplication()) || SPUtils.getBoolean("using_4g", false)) {
                    asyncDownload();
                } else {
                    // Only onMathRight is handled, so the download runs only after a correct
                    // answer.
                    new MathDialog(context, new MathDialog.OnMathListener() {

                        @Override
                        public void onMathRight() {
                            asyncDownload();
                        }
                    }).show();
                }
            }

            @Override
            public void onNegative() {
            }
        });
        messageDialog.setGravity(Gravity.CENTER);
        messageDialog.setPositiveText("下载");
        messageDialog.setNegativeText("取消");
        // Shows the number of selected songs and the adapter's total size, formatted by
        // StringUtils.formatSize.
        messageDialog.setMessage(String.format("将下载%d首歌曲，大约会占用%s空间", audioSongSelectAdapter.getSelectedCount(), StringUtils.formatSize(audioSongSelectAdapter.getTotalSize())));
        messageDialog.show();
    }

    private void asyncDownload(){
        // The selected URL list is taken on the main thread when execute is called; a waiting
        // dialog shows while the start calls run on a background thread, and it is dismissed once
        // every start call has returned.
        new AsyncTask<List<String>, Void, Void>() {

            @Override
            protected void onPreExecute() {
                showWaitingDlg(false);
            }

            @Override
            protected Void doInBackground(List<String>... songUrlLists) {

                // songUrlLists[0] is the list passed to execute. Empty URLs are skipped, and each
                // URL gets its own target path.
                for (String songUrl : songUrlLists[0]) {
                    if (!TextUtils.isEmpty(songUrl)) {
                        // Each download's target path is derived by PathUtils from the context and
                        // that song's URL.
                        Aria.download(context).load(songUrl).setDownloadPath(PathUtils.getDownloadCacheDir(context, songUrl)).start();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                dismissWaitingDlg();
                // The result is set before finish so the calling screen receives RESULT_OK.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }.execute(audioSongSelectAdapter.getSelectedSongList());
    }
}
