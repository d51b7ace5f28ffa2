/*
 * Fetches an album category page with a signed GET and caches it in Realm under the request's
 * filter string. parseResponse reads msg and code by hand with org.json. Only for code 0 with a
 * data object does it tag that object with the filter and save it in one synchronous transaction.
 * The returned response carries only msg and code.
 */
package com.evrenor.kidsmedia.control.network.task;

import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.kidsmedia.control.network.request.QueryAlbumCategoryRequest;
import com.evrenor.kidsmedia.control.network.response.BaseAppResponse;
import com.evrenor.kidsmedia.model.database.AlbumCategoryInfoDao;
import com.evrenor.kidsmedia.model.database.AlbumInfoDao;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class QueryAlbumCategoryTask extends BaseAppTask<QueryAlbumCategoryRequest, BaseAppResponse> {

    public QueryAlbumCategoryTask(QueryAlbumCategoryRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected BaseAppResponse parseResponse(String s) throws Exception {
        BaseAppResponse response = new BaseAppResponse();
        JSONTokener jsonParser = new JSONTokener(s);
        // 此处就是之前数据中的{}
        JSONObject jsonResponse = (JSONObject) jsonParser.nextValue();

        // getString and getInt throw if msg or code is missing, and the exception leaves
        // parseResponse.
        response.setMsg(jsonResponse.getString("msg"));
        response.setCode(jsonResponse.getInt("code"));

        if (response.getCode() == 0) {

            // 处理数据
            if (jsonResponse.has("data")) {
                // 解析并保存列表结果
                JSONObject data = null;
                String filter = request.filter();
                try {
                    data = jsonResponse.getJSONObject("data");
                    // The filter is written into the JSON so that it is stored as the category's
                    // filter field, the key looked up below; if reading data fails, data stays
                    // null and nothing is saved.
                    data.put("filter", filter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (data != null) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    try {
                        AlbumCategoryInfoDao categoryInfoDao = realm.where(AlbumCategoryInfoDao.class)
                                .equalTo("filter", filter)
                                .findFirst();
                        if (categoryInfoDao == null) {
                            // 创建新数据
                            realm.createOrUpdateObjectFromJson(AlbumCategoryInfoDao.class, data);
                        } else {
                            // 更新数据
                            // 对专辑信息进行存储操作
                            JSONArray albums = data.getJSONArray("albums");
                            // Each album is created or updated from JSON by primary key and is
                            // linked only if not already present, so a repeated page adds no
                            // duplicates; albums missing from the reply stay linked.
                            for(int i = 0; i < albums.length(); i++) {
                                AlbumInfoDao albumBriefInfoDao = realm.createOrUpdateObjectFromJson(AlbumInfoDao.class, albums.getJSONObject(i));
                                if (!categoryInfoDao.getAlbums().contains(albumBriefInfoDao)) {
                                    categoryInfoDao.getAlbums().add(albumBriefInfoDao);
                                }
                            }

                        }

                        realm.commitTransaction();
                    } catch (Exception e) {
                        // Any failure rolls back the whole transaction and leaves the stored
                        // category as it was.
                        e.printStackTrace();
                        realm.cancelTransaction();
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
        return "/mitu/storyApp/resource/albumPage";
    }

    @Override
    protected Integer getMethod() {
        return 0;
    }
}
