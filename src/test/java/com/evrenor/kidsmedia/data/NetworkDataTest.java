package com.evrenor.kidsmedia.data;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrenor.kidsmedia.TestHost;
import com.evrenor.kidsmedia.control.network.request.*;
import com.evrenor.kidsmedia.control.network.response.CheckAppVersionResponse;
import com.evrenor.kidsmedia.control.network.response.GetMiTokenResponse;
import com.evrenor.kidsmedia.control.network.response.TextSearchResponse;
import com.evrenor.kidsmedia.control.network.task.*;
import com.evrenor.kidsmedia.model.cache.UserCache;
import com.evrenor.kidsmedia.model.database.*;
import com.renvelia.androidbase.http.BaseTask;
import com.renvelia.androidbase.http.IResponseListener;
import com.renvelia.androidbase.http.BaseResponse;
import com.sun.net.httpserver.HttpServer;

import io.realm.Realm;
import io.realm.RealmList;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The network tasks against the backend stand-in: what they store, how they sign, how a failed write rolls back. */
@RunWith(RobolectricTestRunner.class)
public class NetworkDataTest {

    private Realm realm;
    private Object result;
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
        realm = Realm.getDefaultInstance();
    }

    private Object run(BaseTask<?, ?> task) throws Exception {
        result = null;
        task.excute(TestHost.app());
        TestHost.waitUntil(() -> result != null);
        return result;
    }

    private <E extends io.realm.RealmModel> E find(Class<E> clazz, String field, Object value) {
        return value instanceof String ? realm.where(clazz).equalTo(field, (String) value).findFirst()
                : realm.where(clazz).equalTo(field, (Integer) value).findFirst();
    }

    private static List<Integer> ids(RealmList<?> list) {
        List<Integer> ids = new ArrayList<>();
        for (Object o : list) {
            ids.add(o instanceof VideoInfoDao ? ((VideoInfoDao) o).getId() : o instanceof SongInfoDao
                    ? ((SongInfoDao) o).getId() : ((AlbumInfoDao) o).getId());
        }
        return ids;
    }

    @Test
    public void categoryPagesCreateTheCategoryThenAppendWithoutDuplicates() throws Exception {
        for (int page : new int[]{1, 2, 2}) {
            QueryVideoCategoryRequest request = new QueryVideoCategoryRequest();
            request.setVideoTypeId(1);
            request.setSortType(2);
            request.setPageNow(page);
            run(new QueryVideoCategoryTask(request, listener));
        }
        VideoCategoryInfoDao videos = find(VideoCategoryInfoDao.class, "filter", "videoTypeId=1&sortType=2&babyAge=-1");
        assertEquals(25, videos.getTotal());
        List<Integer> ids = ids(videos.getVideos());
        assertEquals(25, ids.size());
        assertEquals(Arrays.asList(125, 106, 105, 101), Arrays.asList(ids.get(0), ids.get(19), ids.get(20), ids.get(24)));
        assertTrue(videos.getVideos().get(0).getResourceUrl().endsWith("/files/video/125.mp4"));

        for (int page : new int[]{1, 2, 1}) {
            QueryAlbumCategoryRequest request = new QueryAlbumCategoryRequest();
            request.setAlbumTypeId(2);
            request.setSortType(1);
            request.setBabyAge(24);
            request.setPageSize(1);
            request.setPageNow(page);
            run(new QueryAlbumCategoryTask(request, listener));
        }
        // babyAge 24 months leaves the two albums for ages 0-3 of category 2, hottest first
        AlbumCategoryInfoDao albums = find(AlbumCategoryInfoDao.class, "filter", "albumTypeId=2&sortType=1&babyAge=24");
        assertEquals(2, albums.getTotal());
        assertEquals(Arrays.asList(1203, 1201), ids(albums.getAlbums()));
        assertEquals("0-3", albums.getAlbums().get(0).getAge());
    }

    @Test
    public void homeListsAndBannersReplaceTheOldOnes() throws Exception {
        realm.beginTransaction();
        realm.createObject(VideoHomePageCategoryInfoDao.class, 9);
        realm.createObject(AlbumHomePageCategoryInfoDao.class, 9);
        realm.createObject(BannerInfoDao.class).setBannerType(1);
        realm.commitTransaction();
        run(new QueryHomePageVideoCategoryTask(new BaseAppRequest(), listener));
        run(new QueryHomePageAlbumCategoryTask(new BaseAppRequest(), listener));
        run(new QueryAudioBannerTask(new BaseAppRequest(), listener));
        run(new QueryVideoBannerTask(new BaseAppRequest(), listener));
        TestHost.waitUntil(() -> realm.where(BannerInfoDao.class).equalTo("bannerType", 1).findAll().size() == 2);

        assertEquals(4, realm.where(VideoHomePageCategoryInfoDao.class).findAll().size());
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

        List<BannerInfoDao> video = realm.where(BannerInfoDao.class).equalTo("bannerType", 1).findAll().sort("position", io.realm.Sort.ASCENDING);
        assertEquals("resource 1 101 小熊跳舞", video.get(0).getAction() + " " + video.get(0).getResource() + " " + video.get(0).getId() + " " + video.get(0).getTitle());
        assertEquals("web", video.get(1).getAction());
        assertTrue(video.get(1).getResource().endsWith("/files/web/summer.html"));
        BannerInfoDao audio = find(BannerInfoDao.class, "title", "小熊睡不着");
        assertEquals("2 resource 2 1201", audio.getBannerType() + " " + audio.getAction() + " " + audio.getResource() + " " + audio.getId());
        assertEquals(2, realm.where(BannerInfoDao.class).equalTo("bannerType", 2).findAll().size());
    }

    @Test
    public void detailUpsertsAndAlbumListsReplaceTheirSongsAndRecommends() throws Exception {
        run(new QueryAlbumResourceListTask(new QueryAlbumResourceListRequest(1102), listener));
        run(new QueryResourceDetailTask(new QueryResourceDetailRequest(1102, 2), listener));
        run(new QueryAlbumResourceListTask(new QueryAlbumResourceListRequest(1102), listener));
        run(new QueryAlbumSameTask(new QueryAlbumSameRequest(1102), listener));
        run(new QueryAlbumSameTask(new QueryAlbumSameRequest(1102), listener));
        run(new QueryResourceDetailTask(new QueryResourceDetailRequest(101, 1), listener));

        AlbumInfoDao album = find(AlbumInfoDao.class, "id", 1102);
        assertEquals("小熊唱儿歌 1 儿歌 4", album.getTitle() + " " + album.getCategoryId() + " " + album.getCategoryName() + " " + album.getResourceCount());
        assertEquals(Arrays.asList(11021, 11022, 11023, 11024), ids(album.getSongs()));
        SongInfoDao song = album.getSongs().get(0);
        assertEquals("1102 小熊唱儿歌", song.getAlbumId() + " " + song.getAlbumTitle());
        assertTrue(song.getDuration() > 0 && song.getResourceUrl().endsWith("/files/audio/11021.mp3"));
        assertEquals(Arrays.asList(1101, 1103, 1104, 1105, 1106, 1107), ids(album.getRecommends()));
        assertEquals("经典儿歌", album.getRecommends().get(0).getTitle());
        assertTrue(find(VideoInfoDao.class, "id", 101).getResourceUrl().endsWith("/files/video/101.mp4"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void searchVersionCheckAndMiLoginReadTheirReplies() throws Exception {
        TextSearchRequest search = new TextSearchRequest();
        search.setKeyWord("小熊");
        search.setResourceType(2);
        search.setPageNow(1);
        TextSearchResponse<AlbumInfoDao> hits = (TextSearchResponse<AlbumInfoDao>) run(new TextSearchTask<AlbumInfoDao>(search, listener));
        assertEquals(7, hits.getTotal());
        assertEquals(7, hits.getData().size());
        assertEquals(7, realm.where(AlbumInfoDao.class).contains("title", "小熊").findAll().size());

        CheckAppVersionResponse patch = (CheckAppVersionResponse) run(new CheckAppVersionTask(new CheckAppVersionRequest(1), listener));
        assertEquals(2, patch.getData().getType());
        assertTrue(patch.getData().getPackUrl().endsWith(".patch"));
        assertNull(((CheckAppVersionResponse) run(new CheckAppVersionTask(new CheckAppVersionRequest(2), listener))).getData().getPackUrl());

        GetAccessTokenRequest login = new GetAccessTokenRequest();
        login.setCode("mi-code-1");
        GetMiTokenResponse token = (GetMiTokenResponse) run(new GetMiTokenTask(login, listener));
        assertEquals(32, token.getData().getToken().length());
        login = new GetAccessTokenRequest();
        login.setCode("bad");
        assertEquals("3 登录失败：授权码无效", run(new GetMiTokenTask(login, listener)));
    }

    /** Checks the sign the way the server would: sorted query pairs plus data=body, keyed by the token if tokenId is sent. */
    private static void assertSigned(BaseTask<?, ?> task, BaseAppRequest request, String method, String key) throws Exception {
        String url = task.getURL();
        int at = url.lastIndexOf("&sign=");
        List<String> pairs = new ArrayList<>(Arrays.asList(URLDecoder.decode(url.substring(url.indexOf('?') + 1, at), "UTF-8").split("&")));
        assertTrue(pairs.get(0).matches("requestId=1101_1_1_\\d{14}_\\d{6}"));
        assertEquals(Arrays.asList("channel=1", "clientType=1", "serviceCode=1101", "version=1"), pairs.subList(1, 5));
        if (!request.getData().isEmpty()) {
            pairs.add("data=" + request.getData());
        }
        Collections.sort(pairs);
        String text = request.getRequestId() + "\n" + method + "\n" + new java.net.URL(url).getAuthority() + "\n"
                + url.substring(url.indexOf("/mitu"), url.indexOf('?')) + "\n" + String.join("&", pairs);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), url.substring(at + 6));
    }

    @Test
    public void requestsSignWhatTheySend() throws Exception {
        GetAccessTokenRequest login = new GetAccessTokenRequest();
        login.setCode("mi-code-a&z=1");
        assertSigned(new GetMiTokenTask(login, listener), login, "POST", "YOUR_SIGN_KEY");
        assertEquals("{\"code\":\"mi-code-a&z=1\"}", login.getData());

        TextSearchRequest search = new TextSearchRequest();
        search.setKeyWord("小熊 儿歌");
        search.setResourceType(1);
        assertSigned(new TextSearchTask<VideoInfoDao>(search, listener), search, "GET", "YOUR_SIGN_KEY");

        UserCache.getInstance().setToken("user-token");
        UserCache.getInstance().setTokenId(77);
        QueryBabyFavorRequest favor = new QueryBabyFavorRequest();
        QueryBabyFavorTask task = new QueryBabyFavorTask(favor, listener);
        assertTrue(task.getURL().contains("&tokenId=77&"));
        assertSigned(task, favor, "GET", "user-token");
    }

    @Test
    public void aFailedWriteRollsBackTheWholeReply() throws Exception {
        run(new QueryAlbumResourceListTask(new QueryAlbumResourceListRequest(1102), listener));
        run(new QueryResourceDetailTask(new QueryResourceDetailRequest(1102, 2), listener));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[] reply = {"{\"code\":0,\"msg\":\"ok\",\"data\":{\"items\":[{\"id\":99},7]}}"};
        server.createContext("/", exchange -> {
            byte[] bytes = reply[0].getBytes(UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            run(new QueryAlbumResourceListTask(new QueryAlbumResourceListRequest(1102), listener) {
                @Override
                protected String getBaseURL() {
                    return base;
                }
            });
            reply[0] = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"id\":1102,\"title\":\"new\",\"resource_type\":5}}";
            run(new QueryResourceDetailTask(new QueryResourceDetailRequest(1102, 2), listener) {
                @Override
                protected String getBaseURL() {
                    return base;
                }
            });
        } finally {
            server.stop(0);
        }
        AlbumInfoDao album = find(AlbumInfoDao.class, "id", 1102);
        assertEquals(Arrays.asList(11021, 11022, 11023, 11024), ids(album.getSongs()));
        assertNull(find(SongInfoDao.class, "id", 99));
        assertEquals("小熊唱儿歌", album.getTitle());
    }
}
