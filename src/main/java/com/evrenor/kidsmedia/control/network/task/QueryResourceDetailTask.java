/*
 * Fetches one resource's details and upserts it into Realm synchronously, in the song, album or
 * video table chosen by the request's resource type. When code is 0 and data is non-null,
 * parseResponse fills msg and code and writes data in one transaction before returning. An album
 * also gets the id and name of its nested resource_type category. Storage failures are logged and
 * rolled back without touching the response.
 */
package com.evrenor.kidsmedia.control.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.kidsmedia.control.network.request.QueryResourceDetailRequest;
import com.evrenor.kidsmedia.control.network.response.BaseAppResponse;
import com.evrenor.kidsmedia.model.bean.CategoryBean;
import com.evrenor.kidsmedia.model.database.AlbumInfoDao;
import com.evrenor.kidsmedia.model.database.SongInfoDao;
import com.evrenor.kidsmedia.model.database.VideoInfoDao;

import io.realm.Realm;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 查询资源详情，并写入数据库
 */

public class QueryResourceDetailTask extends BaseAppTask<QueryResourceDetailRequest, BaseAppResponse> {

    public QueryResourceDetailTask(QueryResourceDetailRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected BaseAppResponse parseResponse(String resonpseStr) throws Exception {
        BaseAppResponse response = new BaseAppResponse();
        JSONTokener jsonParser = new JSONTokener(resonpseStr);
        JSONObject object = (JSONObject) jsonParser.nextValue();
        response.setMsg(object.getString("msg"));
        response.setCode(object.getInt("code"));

        if (response.getCode() == 0 && !object.isNull("data")) {
            // This throws if data is not an object, before the Realm opens, so that error leaves
            // parseResponse.
            JSONObject obj = object.getJSONObject("data");
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.beginTransaction();
                // 资源类型：1 视频，2 专辑，3 歌曲
                switch (request.getResourceType()) {
                    case 3:
                        realm.createOrUpdateObjectFromJson(SongInfoDao.class, obj);
                        break;
                    case 2:
                        AlbumInfoDao album = realm.createOrUpdateObjectFromJson(AlbumInfoDao.class, obj);
                        if (null != album && !obj.isNull("resource_type")) {
                            // fastjson reads resource_type into a CategoryBean. For example, {id:
                            // 4, name: ...} sets categoryId 4 and the name on the album, and these
                            // are stored because the album is managed inside the open transaction.
                            CategoryBean category = JSON.parseObject(obj.getJSONObject("resource_type").toString(), CategoryBean.class);
                            if (null != category) {
                                album.setCategoryId(category.getId());
                                album.setCategoryName(category.getName());
                            }
                        }
                        break;
                    case 1:
                        realm.createOrUpdateObjectFromJson(VideoInfoDao.class, obj);
                        break;
                }

                realm.commitTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                // Cancelling drops the whole write, including the album if its category failed.
                // The exception is swallowed, so the response keeps the server's code.
                realm.cancelTransaction();
            } finally {
                realm.close();
            }
        }
        return response;
    }

    @Override
    protected String getURLPath() {
        return "/mitu/storyApp/resource/resourceDetail";
    }

    @Override
    protected Integer getMethod() {
        return 0;
    }
}
