/*
 * Sends a request to add or remove a favourite, and when the server answers with code 0 it copies
 * the change into the local Realm database. parseResponse decodes the reply, then queues an
 * asynchronous transaction. That transaction finds or creates the cacheType 2 holder for the
 * request's resource type (album 2, song 3, video 1). On add it links the resource and raises its
 * favour count; on remove it unlinks the resource and lowers the count. A single quick-cache entry
 * per resource follows the same flag: add writes it and remove deletes it.
 */
package com.evrenor.kidsmedia.control.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.kidsmedia.control.network.request.AddOrDeleteBabyFavorRequest;
import com.evrenor.kidsmedia.control.network.response.BaseAppResponse;
import com.evrenor.kidsmedia.model.database.AlbumInfoDao;
import com.evrenor.kidsmedia.model.database.SimpleCacheInfoDao;
import com.evrenor.kidsmedia.model.database.SongInfoDao;
import com.evrenor.kidsmedia.model.database.UserCacheInfoDao;
import com.evrenor.kidsmedia.model.database.VideoInfoDao;

import io.realm.Realm;

public class AddOrDeleteBabyFavorTask extends BaseAppTask<AddOrDeleteBabyFavorRequest, BaseAppResponse> {

    public AddOrDeleteBabyFavorTask(AddOrDeleteBabyFavorRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected BaseAppResponse parseResponse(String s) throws Exception {
        // Only code 0 triggers the local update; any other code returns the parsed response and
        // leaves the database unchanged.
        BaseAppResponse response = JSON.parseObject(s, BaseAppResponse.class);
        if (response.getCode() == 0) {
            // 更新数据库
            Realm realm = Realm.getDefaultInstance();
            // The transaction runs on a background thread with its own Realm instance passed to
            // execute, so the local changes can land after parseResponse has returned.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // The holder is looked up by cacheType 2 plus resource type, so there is one
                    // per resource type; creating it on first use lets both branches below use it
                    // without a null check.
                    UserCacheInfoDao userCacheInfoDao = realm.where(UserCacheInfoDao.class)
                            .equalTo("cacheType", 2)
                            .equalTo("resourceType", request.getResourceType())
                            .findFirst();
                    if (userCacheInfoDao == null) {
                        userCacheInfoDao = realm.createObject(UserCacheInfoDao.class);
                        userCacheInfoDao.setResourceType(request.getResourceType());
                        userCacheInfoDao.setCacheType(2);
                    }
                    if (request.isAdd()) {
                        // 添加操作
                        switch (request.getResourceType()) {
                            // A missing album is created as a bare record holding only the
                            // requested id, so an album never cached locally can still be
                            // favourited; the quick cache then takes its title and picture URL
                            // from whatever that record holds.
                            case 2:
                                // 专辑
                                AlbumInfoDao albumInfoDao = realm.where(AlbumInfoDao.class)
                                        .equalTo("id", request.getResourceId())
                                        .findFirst();
                                if (albumInfoDao == null) {
                                    albumInfoDao = realm.createObject(AlbumInfoDao.class, request.getResourceId());
                                }

                                // The count lives on the shared album record, not on the holder's
                                // list, and each add raises it by one, e.g. 4 becomes 5.
                                albumInfoDao.setFavorCount(albumInfoDao.getFavorCount() + 1);
                                userCacheInfoDao.getAlbumInfoDaos().add(albumInfoDao);

                                addSimpleCacheInfo(realm, albumInfoDao.getTitle(), albumInfoDao.getPicUrl());

                                break;
                            // Songs go through the same steps as albums: find or create,
                            // increment, link and cache.
                            case 3:
                                // 歌曲
                                SongInfoDao songInfoDao = realm.where(SongInfoDao.class)
                                        .equalTo("id", request.getResourceId())
                                        .findFirst();
                                if (songInfoDao == null) {
                                    songInfoDao = realm.createObject(SongInfoDao.class, request.getResourceId());
                                }

                                songInfoDao.setFavorCount(songInfoDao.getFavorCount() + 1);
                                userCacheInfoDao.getSongInfoDaos().add(songInfoDao);

                                addSimpleCacheInfo(realm, songInfoDao.getTitle(), songInfoDao.getPicUrl());

                                break;
                            // Videos use the same steps; for any other type only the holder record
                            // above is touched.
                            case 1:
                                // 视频
                                VideoInfoDao videoInfoDao = realm.where(VideoInfoDao.class)
                                        .equalTo("id", request.getResourceId())
                                        .findFirst();
                                if (videoInfoDao == null) {
                                    videoInfoDao = realm.createObject(VideoInfoDao.class, request.getResourceId());
                                }

                                videoInfoDao.setFavorCount(videoInfoDao.getFavorCount() + 1);
                                userCacheInfoDao.getVideoInfoDaos().add(videoInfoDao);

                                addSimpleCacheInfo(realm, videoInfoDao.getTitle(), videoInfoDao.getPicUrl());

                                break;
                            default:
                                break;
                        }
                    } else {
                        // 删除操作
                        removeSimpleCacheInfo(realm);
                        // The quick-cache entry is deleted before this switch, so it goes even
                        // when the resource record is not found.
                        switch (request.getResourceType()) {
                            case 2:
                                // 专辑
                                AlbumInfoDao albumInfoDao = realm.where(AlbumInfoDao.class)
                                        .equalTo("id", request.getResourceId())
                                        .findFirst();
                                // Remove never creates records, so a missing or invalid album is
                                // skipped. The count is clamped at zero: 3 becomes 2, but 0 stays
                                // 0 instead of -1.
                                if (albumInfoDao != null && albumInfoDao.isValid()) {
                                    userCacheInfoDao.getAlbumInfoDaos().remove(albumInfoDao);
                                    albumInfoDao.setFavorCount(Math.max(0, albumInfoDao.getFavorCount() - 1));
                                }
                                break;
                            case 3:
                                // 歌曲
                                SongInfoDao songInfoDao = realm.where(SongInfoDao.class)
                                        .equalTo("id", request.getResourceId())
                                        .findFirst();
                                if (songInfoDao != null && songInfoDao.isValid()) {
                                    userCacheInfoDao.getSongInfoDaos().remove(songInfoDao);
                                    songInfoDao.setFavorCount(Math.max(0, songInfoDao.getFavorCount() - 1));
                                }
                                break;
                            case 1:
                                // 视频
                                VideoInfoDao videoInfoDao = realm.where(VideoInfoDao.class)
                                        .equalTo("id", request.getResourceId())
                                        .findFirst();
                                if (videoInfoDao != null && videoInfoDao.isValid()) {
                                    userCacheInfoDao.getVideoInfoDaos().remove(videoInfoDao);
                                    videoInfoDao.setFavorCount(Math.max(0, videoInfoDao.getFavorCount() - 1));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
            // This closes the caller-thread instance from getDefaultInstance; the async
            // transaction works on its own instance.
            realm.close();
        }

        return response;
    }

    /**
     * 添加快速缓存的资源信息
     * @param realm
     * @param title
     * @param picUrl
     */
    private void addSimpleCacheInfo(Realm realm, String title, String picUrl) {
        // Keeps at most one cacheType 2 entry per resource type and id. An existing entry is
        // overwritten, and createAt is reset to the current time.
        if (realm != null) {
            // The key here is cacheType 2 plus the request's resource type and id, the same key
            // removeSimpleCacheInfo deletes by.
            SimpleCacheInfoDao simpleCacheInfoDao = realm.where(SimpleCacheInfoDao.class)
                    .equalTo("cacheType", 2)
                    .equalTo("resourceType", request.getResourceType())
                    .equalTo("id", request.getResourceId())
                    .findFirst();
            if (simpleCacheInfoDao == null) {
                simpleCacheInfoDao = realm.createObject(SimpleCacheInfoDao.class);
            }

            // The key fields are set for new and existing entries alike, because a new entry is
            // created empty.
            simpleCacheInfoDao.setId(request.getResourceId());
            simpleCacheInfoDao.setResourceType(request.getResourceType());
            simpleCacheInfoDao.setCacheType(2);
            simpleCacheInfoDao.setCreateAt(System.currentTimeMillis());
            simpleCacheInfoDao.setTitle(title);
            simpleCacheInfoDao.setPicUrl(picUrl);
        }
    }

    /**
     * 删除快速缓存资源信息
     * @param realm
     */
    private void removeSimpleCacheInfo(Realm realm) {
        if (realm != null) {
            // Runs inside the async transaction, where deleteFromRealm is allowed; if no entry
            // matches, nothing happens.
            SimpleCacheInfoDao simpleCacheInfoDao = realm.where(SimpleCacheInfoDao.class)
                    .equalTo("cacheType", 2)
                    .equalTo("resourceType", request.getResourceType())
                    .equalTo("id", request.getResourceId())
                    .findFirst();
            if (simpleCacheInfoDao != null) {
                simpleCacheInfoDao.deleteFromRealm();
            }
        }
    }

    @Override
    protected String getURLPath() {
        // Add and remove share this path; only the HTTP method differs.
        return "/mitu/storyApp/user/favor";
    }

    @Override
    protected Integer getMethod() {
        // In BaseAppTask, 1 maps to POST and 3 to DELETE, and the resulting verb is also part of
        // the signature.
        return request.isAdd() ? 1 : 3;
    }
}
