package com.evrenor.kidsmedia.control.utils;

import android.text.TextUtils;

import com.renvelia.androidbase.utils.LogCat;
import com.evrenor.kidsmedia.model.cache.UserCache;
import com.evrenor.kidsmedia.model.constants.RuntimeConfig;

import java.util.Arrays;

public class SignatureUtils {

	/** 消息之间的分隔符，一般为"\n"换行符*/
	private static final String SEPARATOR = "\n";

	public static String sign(String tranId, String method, String path, String params, String object) {
		String result;
		String p;
		if (!TextUtils.isEmpty(object)){
			// The data entry is sorted as a placeholder, so '&' inside the object is not split and
			// the entry is ordered by "data=". With no params it is the only entry.
			p = sort(TextUtils.isEmpty(params) ? "data=*_**" : params + "&data=*_**").replace("*_**",object);
		}else {
			p = sort(params);
		}

		StringBuilder sb = new StringBuilder();
		sb.append(tranId).append(SEPARATOR);
		sb.append(method).append(SEPARATOR);
		sb.append(RuntimeConfig.USER_BASE_URL.substring(7)).append(SEPARATOR);
		sb.append(path).append(SEPARATOR);
		sb.append(p);

	    LogCat.i("sig", sb.toString());

		// The token is the key whenever a tokenId pair is signed, first or after an '&'.
		if (!TextUtils.isEmpty(params) && ("&" + params).contains("&tokenId=")) {
			result = HMACSHA1.encrypt(sb.toString(), UserCache.getInstance().getToken());
		} else {
			result = HMACSHA1.encrypt(sb.toString(), "YOUR_SIGN_KEY");
		}
	    LogCat.i("result", result);

		return result;

	}



	/**
	 * Sorts whole "k=v" pairs as strings. Empty or null input is returned unchanged.
	 */
	private static final String sort(String params) { //排序
		if (!TextUtils.isEmpty(params)) {
			try {
				String[] ps = params.split("&");
				if (!ObjectUtils.isEmpty(ps)) {
					Arrays.sort(ps);
					if (!ObjectUtils.isEmpty(ps)) {
						StringBuilder sb = new StringBuilder(ps.length * 2);
						for (String temp : ps) {
							sb.append(temp).append("&");
						}
						// Removes the trailing '&'.
						sb.deleteCharAt(sb.length() - 1);
						params = sb.toString();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return params;
	}
}
