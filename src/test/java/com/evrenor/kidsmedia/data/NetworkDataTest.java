/*
 * Runs the app's network tasks and checks what they store in Realm and how they sign their URLs.
 * run() clears the shared result field, executes a task and polls until the listener fills result,
 * so tasks run one at a time. The home-list test seeds rows that a refresh must remove, then reads
 * back the rows that replace them. The signing test rebuilds the signed text from a task's URL and
 * request data, computes HMAC-SHA1 over it and compares the hex digest with the URL's sign
 * parameter. Both tests read through the Realm instance opened in setUp after TestHost.reset.
 */
package com.evrenor.kidsmedia.data;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrenor.kidsmedia.TestHost;
import com.evrenor.kidsmedia.control.network.request.*;
import com.evrenor.kidsmedia.control.network.task.*;
import com.evrenor.kidsmedia.model.cache.UserCache;
import com.evrenor.kidsmedia.model.database.*;
import com.renvelia.androidbase.http.BaseTask;
import com.renvelia.androidbase.http.IResponseListener;
import com.renvelia.androidbase.http.BaseResponse;

import io.realm.Realm;
import io.realm.RealmList;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The network tasks against the backend stand-in: home lists and banners replace the old ones; requests sign what they send. */
@RunWith(RobolectricTestRunner.class)
public class NetworkDataTest {

    private Realm realm;
    /**
     * Null means no answer yet. The listener sets it on success and on error, so a wait on it ends
     * either way.
     */
    private Object result;
    /**
     * On success the BaseResponse itself is stored. On error a string "code msg" is stored, so a
     * failure still ends the wait in run().
     */
    private final IResponseListener listener = new IResponseListener() {
        @Override
        public void onTaskSuccess(BaseResponse response) {
            result = response;
        }

        @Override
        public void onTaskError(String requestId, int code, String msg) {
            result = code + " " + msg;
        }
    };

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        // Opened after TestHost.reset, so find() and the assertions read the state that reset
        // leaves.
        realm = Realm.getDefaultInstance();
    }

    @After
    public void tearDown() throws Exception {
        TestHost.finish();
    }

    private Object run(BaseTask<?, ?> task) throws Exception {
        // Cleared first so that the previous task's answer cannot end this task's wait early.
        result = null;
        task.excute(TestHost.app());
        TestHost.waitUntil(() -> result != null);
        return result;
    }

    private <E extends io.realm.RealmModel> E find(Class<E> clazz, String field, Object value) {
        // Strings use the String overload of equalTo. Any other value is cast to Integer, so
        // passing a Long or another type throws ClassCastException.
        return value instanceof String ? realm.where(clazz).equalTo(field, (String) value).findFirst()
                : realm.where(clazz).equalTo(field, (Integer) value).findFirst();
    }

    private static List<Integer> ids(RealmList<?> list) {
        List<Integer> ids = new ArrayList<>();
        for (Object o : list) {
            // Each element must be a VideoInfoDao, a SongInfoDao or an AlbumInfoDao. Any other
            // type falls through to the AlbumInfoDao cast and throws ClassCastException.
            ids.add(o instanceof VideoInfoDao ? ((VideoInfoDao) o).getId() : o instanceof SongInfoDao
                    ? ((SongInfoDao) o).getId() : ((AlbumInfoDao) o).getId());
        }
        return ids;
    }

    @Test
    public void homeListsAndBannersReplaceTheOldOnes() throws Exception {
        // Seeds a video row and an album row with type id 9, and one video banner (type 1). A
        // refresh that replaces the old rows must leave none of them behind.
        realm.beginTransaction();
        realm.createObject(VideoHomePageCategoryInfoDao.class, 9);
        realm.createObject(AlbumHomePageCategoryInfoDao.class, 9);
        realm.createObject(BannerInfoDao.class).setBannerType(1);
        realm.commitTransaction();
        run(new QueryHomePageVideoCategoryTask(new BaseAppRequest(), listener));
        run(new QueryHomePageAlbumCategoryTask(new BaseAppRequest(), listener));
        run(new QueryAudioBannerTask(new BaseAppRequest(), listener));
        run(new QueryVideoBannerTask(new BaseAppRequest(), listener));
        // Banner rows are waited for separately from run(). The count of type-1 banners stops at
        // exactly 2 only once the seeded banner is gone and the two new ones are stored.
        TestHost.waitUntil(() -> realm.where(BannerInfoDao.class).equalTo("bannerType", 1).findAll().size() == 2);

        assertEquals(4, realm.where(VideoHomePageCategoryInfoDao.class).findAll().size());
        // The seeded row with videoTypeId 9 must be removed, not merged with the four new rows.
        assertNull(find(VideoHomePageCategoryInfoDao.class, "videoTypeId", 9));
        assertEquals(3, realm.where(VideoHomePageCategoryInfoDao.class).equalTo("isPage", 1).findAll().size());
        VideoHomePageCategoryInfoDao videoRow = find(VideoHomePageCategoryInfoDao.class, "videoTypeId", 1);
        assertEquals("儿歌", videoRow.getVideoType());
        assertEquals(Arrays.asList(101, 102, 103, 104, 105, 106), ids(videoRow.getVideoList()));
        assertEquals(4, realm.where(AlbumHomePageCategoryInfoDao.class).findAll().size());
        AlbumHomePageCategoryInfoDao albumRow = find(AlbumHomePageCategoryInfoDao.class, "albumTypeId", 4);
        assertEquals(0, albumRow.getIsPage());
        assertEquals("英文儿歌", albumRow.getAlbumType());
        assertEquals(Arrays.asList(1401, 1402), ids(albumRow.getAlbumList()));

        // Sorted by position ascending, so index 0 is the first banner shown.
        List<BannerInfoDao> video = realm.where(BannerInfoDao.class).equalTo("bannerType", 1).findAll().sort("position", io.realm.Sort.ASCENDING);
        // Action, resource, id and title are joined with spaces so that a single comparison checks
        // all four fields.
        assertEquals("resource 1 101 小熊跳舞", video.get(0).getAction() + " " + video.get(0).getResource() + " " + video.get(0).getId() + " " + video.get(0).getTitle());
        assertEquals("web", video.get(1).getAction());
        // Only the path suffix is compared, because the part before it depends on the host the
        // task was given.
        assertTrue(video.get(1).getResource().endsWith("/files/web/summer.html"));
        BannerInfoDao audio = find(BannerInfoDao.class, "title", "小熊睡不着");
        assertEquals("2 resource 2 1201", audio.getBannerType() + " " + audio.getAction() + " " + audio.getResource() + " " + audio.getId());
        assertEquals(2, realm.where(BannerInfoDao.class).equalTo("bannerType", 2).findAll().size());
    }

    /** Checks the sign the way the server would: sorted query pairs plus data=body, keyed by the token if tokenId is sent. */
    private static void assertSigned(BaseTask<?, ?> task, BaseAppRequest request, String method, String key) throws Exception {
        String url = task.getURL();
        // The last "&sign=" is used, so the sign must be the final query parameter. Everything
        // after its six characters is the hex digest.
        int at = url.lastIndexOf("&sign=");
        // The query between '?' and the sign is URL-decoded before it is split on '&'. The pairs
        // are therefore compared and signed in decoded form.
        List<String> pairs = new ArrayList<>(Arrays.asList(URLDecoder.decode(url.substring(url.indexOf('?') + 1, at), "UTF-8").split("&")));
        // requestId comes first in the URL, and its value must be "1101_1_1_" followed by 14
        // digits, an underscore and 6 digits.
        assertTrue(pairs.get(0).matches("requestId=1101_1_1_\\d{14}_\\d{6}"));
        // The next four pairs must appear in exactly this order with these values.
        assertEquals(Arrays.asList("channel=1", "clientType=1", "serviceCode=1101", "version=1"), pairs.subList(1, 5));
        // The body is added as a "data=" pair only when it is non-empty. For a request with empty
        // data the sign covers the query pairs alone.
        if (!request.getData().isEmpty()) {
            pairs.add("data=" + request.getData());
        }
        // Sorting runs over every pair, including requestId, any tokenId and data=, so the order
        // in the URL does not affect the sign.
        Collections.sort(pairs);
        // The signed text has five lines: the request id, the HTTP method, host[:port], the path
        // from "/mitu" up to '?', and the sorted pairs joined with '&'.
        String text = request.getRequestId() + "\n" + method + "\n" + new java.net.URL(url).getAuthority() + "\n"
                + url.substring(url.indexOf("/mitu"), url.indexOf('?')) + "\n" + String.join("&", pairs);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(UTF_8))) {
            // "%02x" gives two lower-case hex digits per byte, so the 20-byte HMAC-SHA1 digest
            // becomes 40 characters.
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), url.substring(at + 6));
    }

    @Test
    public void requestsSignWhatTheySend() throws Exception {
        GetAccessTokenRequest login = new GetAccessTokenRequest();
        // The code contains '&' and '='. For a POST it must travel inside the JSON body (checked
        // below) and be signed as part of data=, not as query pairs.
        login.setCode("mi-code-a&z=1");
        assertSigned(new GetMiTokenTask(login, listener), login, "POST", "YOUR_SIGN_KEY");
        assertEquals("{\"code\":\"mi-code-a&z=1\"}", login.getData());

        TextSearchRequest search = new TextSearchRequest();
        search.setKeyWord("小熊 儿歌");
        search.setResourceType(1);
        // The key word holds a space and non-ASCII text. Because the URL is decoded before
        // signing, this passes only if the sign covers the decoded key word.
        assertSigned(new TextSearchTask<VideoInfoDao>(search, listener), search, "GET", "YOUR_SIGN_KEY");

        // With a user token and token id set, the sign key switches from the app key to the token.
        UserCache.getInstance().setToken("user-token");
        UserCache.getInstance().setTokenId(77);
        QueryBabyFavorRequest favor = new QueryBabyFavorRequest();
        QueryBabyFavorTask task = new QueryBabyFavorTask(favor, listener);
        // tokenId must sit between other parameters in the URL, so it is included in the sorted
        // pairs that are signed.
        assertTrue(task.getURL().contains("&tokenId=77&"));
        assertSigned(task, favor, "GET", "user-token");
    }
}
