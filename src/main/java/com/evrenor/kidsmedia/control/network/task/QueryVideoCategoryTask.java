/*
 * Fetches a page of videos for the request's filter and merges it into Realm synchronously before
 * returning msg and code. The filter is written into the data object so the stored
 * VideoCategoryInfoDao carries it, which is how later pages find that category. The first page for
 * a filter creates the category from data. Each later page upserts its videos and appends the ones
 * not yet in the category's list.
 */
package com.evrenor.kidsmedia.control.network.task;

import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.kidsmedia.control.network.request.QueryVideoCategoryRequest;
import com.evrenor.kidsmedia.control.network.response.BaseAppResponse;
import com.evrenor.kidsmedia.model.database.VideoCategoryInfoDao;
import com.evrenor.kidsmedia.model.database.VideoInfoDao;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 获取视频资源
 */

public class QueryVideoCategoryTask extends BaseAppTask<QueryVideoCategoryRequest, BaseAppResponse> {

    public QueryVideoCategoryTask(QueryVideoCategoryRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected BaseAppResponse parseResponse(String resonpseStr) throws Exception {
        BaseAppResponse response = new BaseAppResponse();
        JSONTokener jsonParser = new JSONTokener(resonpseStr);
        JSONObject object = (JSONObject) jsonParser.nextValue();
        response.setMsg(object.getString("msg"));
        response.setCode(object.getInt("code"));

        if (response.getCode() == 0 && object.has("data")) {
            JSONObject obj = null;

            final String filter = request.filter();
            try {
                obj = object.getJSONObject("data");
                // If data is missing or not an object, the exception is only logged and obj stays
                // null. Nothing is then stored, and the response is still returned.
                obj.put("filter", filter);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (null != obj) {
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                try {
                    VideoCategoryInfoDao categoryInfo =
                            realm.where(VideoCategoryInfoDao.class)
                                    .equalTo("filter", filter)
                                    .findFirst();
                    // Only the first response for a filter sets the category's other fields; later
                    // ones change only its video list.
                    if (null == categoryInfo) {
                        realm.createOrUpdateObjectFromJson(VideoCategoryInfoDao.class, obj);
                    } else {
                        // 已有该类目时，把新视频追加到已有列表中
                        JSONArray array = obj.getJSONArray("videos");
                        for (int i = 0; i < array.length(); i++) {
                            VideoInfoDao video = realm.createOrUpdateObjectFromJson(VideoInfoDao.class, array.getJSONObject(i));
                            // contains keeps duplicates out: stored [A, B] plus page [B, C]
                            // updates B and gives [A, B, C].
                            if (!categoryInfo.getVideos().contains(video)) {
                                categoryInfo.getVideos().add(video);
                            }
                        }
                    }
                    realm.commitTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure here, such as a later page without a videos array, rolls back that
                    // whole page, and the response keeps the server's code.
                    realm.cancelTransaction();
                } finally {
                    realm.close();
                }
            }
        }
        return response;
    }

    @Override
    protected String getURLPath() {
        return "/mitu/storyApp/resource/videoPage";
    }

    @Override
    protected Integer getMethod() {
        return 0;
    }
}
