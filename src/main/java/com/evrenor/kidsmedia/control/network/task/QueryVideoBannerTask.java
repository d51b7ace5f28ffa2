/*
 * Fetches the video page's banner list and rebuilds the stored banners with bannerType 1 from it.
 * When code is 0 and a data key exists, parseResponse queues an asynchronous Realm transaction.
 * That transaction first deletes the existing type-1 BannerInfoDao rows, then creates one per item
 * in data and maps its nested action. The BaseAppResponse, holding just msg and code, is returned
 * without waiting for that transaction.
 */
package com.evrenor.kidsmedia.control.network.task;

import android.text.TextUtils;

import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.kidsmedia.control.network.request.BaseAppRequest;
import com.evrenor.kidsmedia.control.network.response.BaseAppResponse;
import com.evrenor.kidsmedia.model.database.BannerInfoDao;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 视频页-banner列表数据
 */

public class QueryVideoBannerTask extends BaseAppTask<BaseAppRequest, BaseAppResponse> {


    public QueryVideoBannerTask(BaseAppRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected BaseAppResponse parseResponse(String resonpseStr) throws Exception {
        BaseAppResponse response = new BaseAppResponse();
        JSONTokener jsonParser = new JSONTokener(resonpseStr);
        // Anything other than a JSON object fails the cast, and a missing msg or code throws
        // JSONException from parseResponse. final lets the async transaction capture the parsed
        // body.
        final JSONObject object = (JSONObject) jsonParser.nextValue();
        response.setMsg(object.getString("msg"));
        response.setCode(object.getInt("code"));

        // has is true even when data is JSON null; that case reaches getJSONArray and rolls back.
        if (response.getCode() == 0 && object.has("data")) {
            final Realm realm = Realm.getDefaultInstance();
            // Writes happen on Realm's background thread through the realm parameter, not through
            // the instance opened just above.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // 视频banner类型为1
                    realm.where(BannerInfoDao.class)
                            .equalTo("bannerType", 1)
                            .findAll().deleteAllFromRealm();
                    // A JSONException rolls the transaction back, with the deletion and whatever
                    // banners were written before the failure.
                    try {
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; null != array && i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            if (null != obj) {
                                // Each item becomes a new row, and only the nested action needs
                                // the manual mapping that follows.
                                BannerInfoDao info = realm.createObjectFromJson(BannerInfoDao.class, obj);
                                if (null != info && !obj.isNull("action")) {
                                    info.setBannerType(1);
                                    JSONObject actionObj = obj.getJSONObject("action");
                                    if (null != actionObj) {
                                        // If type or content is missing or null, action, resource
                                        // and id stay as createObjectFromJson set them from the
                                        // item.
                                        if (!actionObj.isNull("type") &&
                                                !actionObj.isNull("content")) {
                                            info.setAction(actionObj.getString("type"));
                                            // A web action stores its string content as resource.
                                            // Any other type expects an object, so content
                                            // {resourceType: 1, id: 8} yields resource "1" and id
                                            // 8.
                                            if (TextUtils.equals("web", info.getAction())) {
                                                info.setResource(actionObj.getString("content"));
                                            } else {
                                                // If content is a string here instead of an object,
                                                // getJSONObject throws and the whole batch rolls
                                                // back.
                                                JSONObject contentObj = actionObj.getJSONObject("content");
                                                if (null != contentObj &&
                                                        !contentObj.isNull("resourceType") &&
                                                            !contentObj.isNull("id")) {
                                                    info.setResource(String.valueOf(contentObj.getInt("resourceType")));
                                                    info.setId(contentObj.getInt("id"));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Realm cancels instead of committing only because of this unchecked
                        // rethrow.
                        throw new RuntimeException(e);
                    }
                }
            });
            // This closes only the instance opened above; the queued transaction uses its own.
            realm.close();
        }
        return response;
    }

    @Override
    protected String getURLPath() {
        return "/mitu/storyApp/resource/videoBanner";
    }

    @Override
    protected Integer getMethod() {
        return 0;
    }
}
