/*
 * Requests a favourites list and parses the whole response body with fastjson into a
 * QueryBabyFavorResponse; unlike the other tasks here it stores nothing in Realm.
 */
package com.evrenor.kidsmedia.control.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.kidsmedia.control.network.request.QueryBabyFavorRequest;
import com.evrenor.kidsmedia.control.network.response.QueryBabyFavorResponse;

/**
 * 查询宝宝收藏列表
 */

public class QueryBabyFavorTask extends BaseAppTask<QueryBabyFavorRequest, QueryBabyFavorResponse> {

    public QueryBabyFavorTask(QueryBabyFavorRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected QueryBabyFavorResponse parseResponse(String resonpseStr) throws Exception {
        // Keys are matched to fields by name, so the response class decides what is kept; a body
        // that is not valid JSON throws.
        return JSON.parseObject(resonpseStr, QueryBabyFavorResponse.class);
    }

    @Override
    protected String getURLPath() {
        return "/mitu/storyApp/user/favor";
    }

    @Override
    protected Integer getMethod() {
        return 0;
    }
}
