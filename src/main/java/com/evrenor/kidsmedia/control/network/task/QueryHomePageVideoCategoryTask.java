/*
 * Fetches the video home page's categories and swaps them into Realm, replacing all
 * VideoHomePageCategoryInfoDao rows. When code is 0 and the data key exists, parseResponse
 * schedules an asynchronous transaction that deletes the table and recreates rows from the data
 * array. It then returns msg and code at once, without the categories and without waiting for the
 * write.
 */
package com.evrenor.kidsmedia.control.network.task;

import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.kidsmedia.control.network.request.BaseAppRequest;
import com.evrenor.kidsmedia.control.network.response.BaseAppResponse;
import com.evrenor.kidsmedia.model.database.VideoHomePageCategoryInfoDao;

import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 获取视频资源类目
 */

public class QueryHomePageVideoCategoryTask extends BaseAppTask<BaseAppRequest, BaseAppResponse> {

    public QueryHomePageVideoCategoryTask(BaseAppRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected BaseAppResponse parseResponse(String resonpseStr) throws Exception {
        BaseAppResponse response = new BaseAppResponse();
        JSONTokener jsonParser = new JSONTokener(resonpseStr);
        // The body is kept final for the transaction that runs later off this thread. A top-level
        // value other than an object fails the cast, and a missing msg or code throws.
        final JSONObject object = (JSONObject) jsonParser.nextValue();
        response.setMsg(object.getString("msg"));
        response.setCode(object.getInt("code"));

        if (response.getCode() == 0 && object.has("data")) {
            final Realm realm = Realm.getDefaultInstance();
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {
                        // Clearing first drops categories the server no longer sends. If data is
                        // not an array, the exception rolls the transaction back, keeping the
                        // stored categories.
                        realm.delete(VideoHomePageCategoryInfoDao.class);
                        // Upserting by primary key means two items with the same key leave a
                        // single row with the later values, so the class must declare a primary
                        // key.
                        realm.createOrUpdateAllFromJson(VideoHomePageCategoryInfoDao.class, object.getJSONArray("data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Realm cancels only when execute throws, hence the unchecked rethrow.
                        throw new RuntimeException(e);
                    }
                }
            });
            realm.close();
        }
        return response;
    }

    @Override
    protected String getURLPath() {
        return "/mitu/storyApp/resource/videoHome";
    }

    @Override
    protected Integer getMethod() {
        return 0;
    }
}
