/*
 * Downloads the audio page's banner list and mirrors it into Realm, replacing every BannerInfoDao
 * whose bannerType is 2. When code is 0 and a data key exists, parseResponse copies msg and code
 * into a BaseAppResponse and queues an asynchronous transaction. That transaction deletes the old
 * type-2 banners and creates one BannerInfoDao per item. The response is returned without waiting
 * for that transaction and carries only msg and code.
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
 * 音频页-banner列表数据
 */

public class QueryAudioBannerTask extends BaseAppTask<BaseAppRequest, BaseAppResponse> {


    public QueryAudioBannerTask(BaseAppRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected BaseAppResponse parseResponse(String resonpseStr) throws Exception {
        BaseAppResponse response = new BaseAppResponse();
        JSONTokener jsonParser = new JSONTokener(resonpseStr);
        // The body must be a JSON object, or the cast throws, and a missing msg or code throws
        // JSONException out of parseResponse. The object is final because the transaction reads it
        // later on another thread.
        final JSONObject object = (JSONObject) jsonParser.nextValue();
        response.setMsg(object.getString("msg"));
        response.setCode(object.getInt("code"));

        // A data key that holds JSON null still passes has, then fails inside the transaction.
        if (response.getCode() == 0 && object.has("data")) {
            final Realm realm = Realm.getDefaultInstance();
            // execute runs on a background thread with its own Realm, the parameter that shadows
            // the outer realm, and every write below goes through it.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // 音频banner类型为2
                    realm.where(BannerInfoDao.class)
                            .equalTo("bannerType", 2)
                            .findAll().deleteAllFromRealm();
                    // A JSONException rolls the transaction back, so the deletion above and any
                    // banners written before the bad item are undone.
                    try {
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; null != array && i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            if (null != obj) {
                                // The nested action object is then mapped by hand into bannerType,
                                // action, resource and id.
                                BannerInfoDao info = realm.createObjectFromJson(BannerInfoDao.class, obj);
                                if (null != info && !obj.isNull("action")) {
                                    info.setBannerType(2);
                                    JSONObject actionObj = obj.getJSONObject("action");
                                    if (null != actionObj) {
                                        // Unless both type and content are non-null, the banner
                                        // keeps only the fields createObjectFromJson set from the
                                        // item.
                                        if (!actionObj.isNull("type") &&
                                                !actionObj.isNull("content")) {
                                            info.setAction(actionObj.getString("type"));
                                            // A web action stores content, a string, as resource.
                                            // Any other type needs an object: content
                                            // {resourceType: 2, id: 15} gives resource "2" and id
                                            // 15.
                                            if (TextUtils.equals("web", info.getAction())) {
                                                info.setResource(actionObj.getString("content"));
                                            } else {
                                                JSONObject contentObj = actionObj.getJSONObject("content");
                                                if (null != contentObj) {
                                                    if (!contentObj.isNull("resourceType") &&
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
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Rethrowing unchecked makes Realm cancel the transaction; returning
                        // normally would commit a partial batch.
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
        return "/mitu/storyApp/resource/albumBanner";
    }

    @Override
    protected Integer getMethod() {
        return 0;
    }
}
