/*
 * Fetches the song list of one album with a signed GET and replaces that album's stored song links
 * in Realm. For code 0 with non-null data, one synchronous transaction finds or creates the album
 * by the request's album id and clears its songs. It then creates or updates each entry of
 * data.items and links it to the album. Only msg and code are returned.
 */
package com.evrenor.kidsmedia.control.network.task;

import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.kidsmedia.control.network.request.QueryAlbumResourceListRequest;
import com.evrenor.kidsmedia.control.network.response.BaseAppResponse;
import com.evrenor.kidsmedia.model.database.AlbumInfoDao;
import com.evrenor.kidsmedia.model.database.SongInfoDao;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 查询专辑资源列表接口,同时更新专辑下的列表
 */
public class QueryAlbumResourceListTask extends BaseAppTask<QueryAlbumResourceListRequest, BaseAppResponse> {

    public QueryAlbumResourceListTask(QueryAlbumResourceListRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected BaseAppResponse parseResponse(String s) throws Exception {
        BaseAppResponse response = new BaseAppResponse();
        JSONTokener jsonParser = new JSONTokener(s);
        // 此处就是之前数据中的{}
        JSONObject jsonResponse = (JSONObject) jsonParser.nextValue();

        response.setMsg(jsonResponse.getString("msg"));
        response.setCode(jsonResponse.getInt("code"));

        // isNull is true both for a missing data key and for a JSON null, so either one skips
        // storage.
        if (response.getCode() == 0 && !jsonResponse.isNull("data")) {
            // 获取列表
            JSONArray list = jsonResponse.getJSONObject("data").getJSONArray("items");
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.beginTransaction();
                AlbumInfoDao albumInfoDao = realm.where(AlbumInfoDao.class)
                        .equalTo("id", request.getAlbumId())
                        .findFirst();
                // A missing album is created holding only the requested id. An existing album has
                // its song links cleared, which unlinks the songs but keeps their records.
                if (albumInfoDao == null) {
                    // 创建一个新的Album
                    albumInfoDao = new AlbumInfoDao();
                    albumInfoDao.setId(request.getAlbumId());
                    albumInfoDao = realm.copyToRealm(albumInfoDao);
                } else {
                    // 清空原有数据
                    albumInfoDao.getSongs().clear();
                }

                // 添加歌曲信息
                for(int i = 0; i < list.length(); i++) {
                    // Each item is created or updated by primary key, then stamped with the album
                    // id and the album's current stored title; for a freshly created album that
                    // title is the record's default.
                    SongInfoDao songInfoDao = realm.createOrUpdateObjectFromJson(SongInfoDao.class, list.getJSONObject(i));
                    songInfoDao.setAlbumId(request.getAlbumId());
                    songInfoDao.setAlbumTitle(albumInfoDao.getTitle());

                    albumInfoDao.getSongs().add(songInfoDao);
                }

                realm.commitTransaction();
            } catch (Exception e) {
                // On failure the transaction is cancelled, so the album keeps its previous song
                // links.
                e.printStackTrace();
                realm.cancelTransaction();
            } finally {
                realm.close();
            }
        }

        return response;
    }

    @Override
    protected String getURLPath() {
        return "/mitu/storyApp/resource/albumResourceList";
    }

    @Override
    protected Integer getMethod() {
        return 0;
    }
}
