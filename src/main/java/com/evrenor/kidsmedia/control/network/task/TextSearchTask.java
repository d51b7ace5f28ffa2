/*
 * Runs a text search and stores each hit in the Realm table for the request's resource type,
 * returning detached copies typed as T along with the server's total. parseResponse fills msg and
 * code, then reads data.items and data.total. It writes all items in one synchronous transaction
 * before returning.
 */
package com.evrenor.kidsmedia.control.network.task;

import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.kidsmedia.control.network.request.TextSearchRequest;
import com.evrenor.kidsmedia.control.network.response.TextSearchResponse;
import com.evrenor.kidsmedia.model.database.AlbumInfoDao;
import com.evrenor.kidsmedia.model.database.SongInfoDao;
import com.evrenor.kidsmedia.model.database.VideoInfoDao;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 文字搜索
 *
 * @param <T> 搜索结果的实体类型
 */

public class TextSearchTask<T extends RealmObject> extends BaseAppTask<TextSearchRequest, TextSearchResponse<T>> {

    public TextSearchTask(TextSearchRequest request, IResponseListener listener) {
        super(request, listener);
    }

    /**
     * Stores each search hit in the table for the request's resource type. It returns copies of the
     * stored objects, which stay readable after the Realm closes, along with the server's total. A
     * hit that can't be stored rolls back the whole page and fails the response.
     */
    @Override
    protected TextSearchResponse parseResponse(String resonpseStr) throws Exception {
        TextSearchResponse response = new TextSearchResponse();

        JSONTokener jsonParser = new JSONTokener(resonpseStr);
        JSONObject object = (JSONObject) jsonParser.nextValue();
        response.setMsg(object.getString("msg"));
        response.setCode(object.getInt("code"));
        // Without code 0 and a non-null data, the response has neither a total nor a list.
        if (response.getCode() == 0 && !object.isNull("data")) {
            JSONObject dataObj = object.getJSONObject("data");
            // items and total must both be non-null, and if either is missing neither is set.
            // getJSONArray throws if items is not an array.
            if (null != dataObj &&
                    !dataObj.isNull("items") &&
                    !dataObj.isNull("total")) {
                JSONArray array = dataObj.getJSONArray("items");
                int total = dataObj.getInt("total");
                response.setTotal(total);

                // An empty items array sets the total but never calls setData and never opens
                // Realm.
                if (array.length() != 0) {
                    List<T> list = new ArrayList<>(array.length());
                    // The list is attached before it is filled. On failure the exception is
                    // rethrown, so a partly filled list is never returned normally.
                    response.setData(list);
                    Realm realm = Realm.getDefaultInstance();
                    try {
                        realm.beginTransaction();
                        // 资源类型：1 视频，2 专辑，3 歌曲
                        Class itemClz = null;
                        // Each case must agree with T. The cast below is unchecked, so a mismatch
                        // shows up only as a ClassCastException where the caller reads the list.
                        switch (request.getResourceType()) {
                            case 3:
                                itemClz = SongInfoDao.class;
                                break;
                            case 2:
                                itemClz = AlbumInfoDao.class;
                                break;
                            case 1:
                                itemClz = VideoInfoDao.class;
                                break;
                        }

                        for (int i = 0; i < array.length(); i++) {
                            // getJSONObject throws if an item is not an object, before anything is
                            // written for it.
                            JSONObject obj = array.getJSONObject(i);
                            if (null != obj) {
                                T dao = (T) realm.createOrUpdateObjectFromJson(itemClz, obj);
                                if (null != dao) {
                                    // Copies are added in items order, so the list follows the
                                    // server's order.
                                    list.add(realm.copyFromRealm(dao));
                                }
                            }
                        }
                        realm.commitTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                        realm.cancelTransaction();
                        throw e;
                    } finally {
                        realm.close();
                    }
                }
            }
        }
        return response;
    }

    @Override
    protected String getURLPath() {
        return "/mitu/storyApp/search/text";
    }

    @Override
    protected Integer getMethod() {
        return 0;
    }
}
