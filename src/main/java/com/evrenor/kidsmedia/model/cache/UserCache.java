/*
 * Keeps per-user session data in memory: a token and its id, the baby profile and the search
 * history, with the last two mirrored to shared preferences. The search history is loaded lazily
 * from one string joined with SEPARATE, kept most recent first and capped at SEARCH_KEY_MAX_COUNT;
 * every change rewrites the stored string. The baby profile is parsed from JSON on first access,
 * and each change posts a sync event and then writes the whole bean back as JSON. Static helpers
 * build a Realm configuration whose file is named after a user id.
 */
package com.evrenor.kidsmedia.model.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.utils.LogCat;
import com.renvelia.androidbase.utils.SPUtils;
import com.evrenor.kidsmedia.control.migration.UserRealmMigration;
import com.evrenor.kidsmedia.control.utils.ObjectUtils;
import com.evrenor.kidsmedia.model.bean.BabyInfoBean;
import com.evrenor.kidsmedia.model.event.SyncEvent;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;

public class UserCache {
    /**
     * Upper bound on kept search keys; addHistoryKey drops the oldest entries beyond it.
     */
    private static final int SEARCH_KEY_MAX_COUNT = 10;
    /**
     * Joins keys in the stored string; a key containing this text would come back as several keys
     * on reload.
     */
    private static final String SEPARATE = "&&&&";

    private long tokenId = 0;
    private String token;

    /**
     * Static, so one configuration is shared and reused for as long as the same user id is asked
     * for.
     */
    private static RealmConfiguration userConfiguration;

    private List<String> searchHistoryKeys;

    private static final AtomicReference<UserCache> instance =
            new AtomicReference<UserCache>();

    private BabyInfoBean babyInfoBean = null;

    private UserCache() {
        // Loads the stored history straight away, so the list is non-null after construction.
        getHistoryKey();
    }

    public static UserCache getInstance() {
        for (;;) {
            UserCache current = instance.get();
            if (current != null) {
                return current;
            }
            current = new UserCache();
            if (instance.compareAndSet(null, current)) {
                return current;
            }
        }
    }

    /**
     * 清理缓存
     */
    public void clear() {
        // The stored history is kept. The in-memory list is emptied and dropped, so getHistoryKey
        // reloads it.
        token = null;
        tokenId = 0;
        babyInfoBean = null;
        if (searchHistoryKeys != null) {
            searchHistoryKeys.clear();
        }
        searchHistoryKeys = null;
    }

    public long getTokenId() {
        return tokenId;
    }

    public void setTokenId(long tokenId) {
        this.tokenId = tokenId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public static Realm getRealmInstance(String userId) {
        return Realm.getInstance(getUserConfiguration(userId));
    }

    public static RealmConfiguration getUserConfiguration(String userId) {
        String filename = userId + ".realm";

        // 若存在则不重新创建
        if (userConfiguration == null || !TextUtils.equals(filename, userConfiguration.getRealmFileName())) {
            userConfiguration = new RealmConfiguration.Builder()
                    .deleteRealmIfMigrationNeeded()
                    .name(filename)
                    .migration(new UserRealmMigration())
                    .build();
        }
        return userConfiguration;
    }

    /**
     * 添加搜索记录
     * @param key
     */
    public void addHistoryKey(String key) {
        // Loads the list from preferences if clear dropped it.
        if (searchHistoryKeys == null) {
            getHistoryKey();
        }
        // An equal key already stored is removed so that it moves to the front instead of
        // appearing twice; the break ends the loop right after the removal.
        for (String data : searchHistoryKeys) {
            if (TextUtils.equals(data, key)) {
                searchHistoryKeys.remove(key);
                break;
            }
        }
        searchHistoryKeys.add(0, key);
        // With 10 stored keys, a new key makes 11 and the last, oldest one is dropped.
        while (searchHistoryKeys.size() > SEARCH_KEY_MAX_COUNT) {
            searchHistoryKeys.remove(searchHistoryKeys.size()-1);
        }
        saveHistoryKey();
    }

    public void removeHistoryKey(int position) {
        if (searchHistoryKeys != null) {
            // position must be a valid index in the current list; nothing happens while the list
            // is not loaded.
            searchHistoryKeys.remove(position);
            saveHistoryKey();
        }
    }

    public boolean isHistoryKeyEmpty() {
        return ObjectUtils.isEmpty(searchHistoryKeys);
    }

    public String getLatestHistoryKey() {
        if (ObjectUtils.isEmpty(searchHistoryKeys)) {
            return "";
        } else {
            return searchHistoryKeys.get(0);
        }
    }

    public List<String> getHistoryKey() {
        if (searchHistoryKeys != null) {
            return searchHistoryKeys;
        } else {
            searchHistoryKeys = new ArrayList<>();
            // An empty stored string gives an empty list; "a&&&&b" loads as [a, b].
            String strKey = SPUtils.getString("history_keys", "");
            if (TextUtils.isEmpty(strKey)) {
                return searchHistoryKeys;
            } else {
                String[] keys = TextUtils.split(strKey, SEPARATE);
                searchHistoryKeys.addAll(Arrays.asList(keys));
                return searchHistoryKeys;
            }
        }
    }

    public void clearHistoryKeys() {
        if (searchHistoryKeys != null) {
            searchHistoryKeys.clear();
            saveHistoryKey();
        }
    }

    /**
     * 保存历史关键字
     */
    private void saveHistoryKey() {
        // An empty list is stored as an empty string, which getHistoryKey reads back as an empty
        // list.
        if (ObjectUtils.isEmpty(searchHistoryKeys)) {
            SPUtils.putString("history_keys", "");
        } else {
            StringBuffer strKey = new StringBuffer();
            for (int i=0; i<searchHistoryKeys.size(); i++) {
                strKey.append(searchHistoryKeys.get(i));
                if (i != searchHistoryKeys.size() - 1) {
                    strKey.append(SEPARATE);
                }
            }
            SPUtils.putString("history_keys", strKey.toString());
        }

    }

    public BabyInfoBean getBabyInfoBean() {
        // Parsed once and then cached; with nothing stored, a blank BabyInfoBean is used but not
        // saved until a change is made.
        if (babyInfoBean == null) {
            String strBabyInfo = SPUtils.getString("baby_info", "");
            LogCat.i("UserCache", strBabyInfo);
            if (TextUtils.isEmpty(strBabyInfo)) {
                babyInfoBean = new BabyInfoBean();
            } else {
                babyInfoBean = JSON.parseObject(strBabyInfo, BabyInfoBean.class);
            }
        }
        return babyInfoBean;
    }

    /**
     * If nothing was loaded, this starts from the stored info, so the save changes only this field.
     */
    public void updateBabySex(int sex) {
        if (babyInfoBean == null) {
            getBabyInfoBean();
        }
        babyInfoBean.setSex(sex);
        saveBabyInfo();
    }

    public void updateBabyBirthday(long birthday) {
        if (babyInfoBean == null) {
            getBabyInfoBean();
        }
        babyInfoBean.setBirthday(birthday);
        saveBabyInfo();
    }

    public void updateBabyHeadImg(String headImg) {
        if (babyInfoBean == null) {
            getBabyInfoBean();
        }
        babyInfoBean.setHeadImg(headImg);
        saveBabyInfo();
    }

    /**
     * A null bean is stored as an empty string, so the next getBabyInfoBean creates a blank one.
     */
    public void setBabyInfoBean(BabyInfoBean babyInfoBean) {
        this.babyInfoBean = babyInfoBean;
        saveBabyInfo();
    }

    public void updateBabyNickname(String nickname) {
        if (babyInfoBean == null) {
            getBabyInfoBean();
        }
        babyInfoBean.setNickname(nickname);
        saveBabyInfo();
    }

    public void updateBabyInfo(BabyInfoBean babyInfoBean) {
        if (this.babyInfoBean == null) {
            getBabyInfoBean();
        }
        // The cached bean keeps its identity; copy is applied to it rather than the reference
        // being replaced.
        this.babyInfoBean.copy(babyInfoBean);
        saveBabyInfo();
    }

    private void saveBabyInfo() {
        // The sync event is posted before the preference write.
        EventBus.getDefault().post(SyncEvent.SYNC_TYPE_BABY_INFO);
        if (babyInfoBean == null) {
            SPUtils.putString("baby_info", "");
        } else {
            String strBabyBean = JSON.toJSONString(babyInfoBean);
            SPUtils.putString("baby_info", strBabyBean);
        }
    }
}
