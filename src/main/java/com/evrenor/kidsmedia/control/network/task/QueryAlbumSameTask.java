/*
 * Fetches albums similar to one album with a signed GET and stores them as that album's recommends
 * list in Realm. For code 0 with non-null data, data is read as a JSON array. One synchronous
 * transaction then finds or creates the source album, clears its recommends and links each created
 * or updated album in reply order. Only msg and code are returned.
 */
package com.evrenor.kidsmedia.control.network.task;

import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.kidsmedia.control.network.request.QueryAlbumSameRequest;
import com.evrenor.kidsmedia.control.network.response.BaseAppResponse;
import com.evrenor.kidsmedia.model.database.AlbumInfoDao;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 获取某一个专辑的相似专辑信息
 */
public class QueryAlbumSameTask extends BaseAppTask<QueryAlbumSameRequest, BaseAppResponse> {

    public QueryAlbumSameTask(QueryAlbumSameRequest request, IResponseListener listener) {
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

        if (response.getCode() == 0 && !jsonResponse.isNull("data")) {
            // 获取列表
            JSONArray data = jsonResponse.getJSONArray("data");
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.beginTransaction();
                AlbumInfoDao albumInfoDao = realm.where(AlbumInfoDao.class)
                        .equalTo("id", request.getAlbumId())
                        .findFirst();
                // A missing source album is created with only its id so the list has an owner;
                // clearing an existing list unlinks the old recommended albums but does not delete
                // them.
                if (albumInfoDao == null) {
                    albumInfoDao = new AlbumInfoDao();
                    albumInfoDao.setId(request.getAlbumId());
                    albumInfoDao = realm.copyToRealm(albumInfoDao);
                } else {
                    // 清空原有数据
                    albumInfoDao.getRecommends().clear();
                }

                for(int i = 0; i < data.length(); i++) {
                    AlbumInfoDao reacommendAlbum = realm.createOrUpdateObjectFromJson(AlbumInfoDao.class, data.getJSONObject(i));
                    albumInfoDao.getRecommends().add(reacommendAlbum);
                }

                realm.commitTransaction();
            } catch (Exception e) {
                // Any failure cancels the transaction, so the previous recommends stay in place.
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
        return "/mitu/storyApp/resource/albumSameRecommend";
    }

    @Override
    protected Integer getMethod() {
        return 0;
    }
}
