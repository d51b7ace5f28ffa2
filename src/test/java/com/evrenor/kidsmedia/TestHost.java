package com.evrenor.kidsmedia;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evrenor.kidsmedia.backend.BackendServer;
import com.evrenor.kidsmedia.model.cache.GlobalCache;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part for the job tests: the backend stand-in, media info for Robolectric's
 * MediaPlayer, a clean process state per test, and running the main looper while background work
 * (HTTP, downloads, async Realm writes) completes.
 */
public final class TestHost {

    /** The screens a test started, closed by finish(). */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();
    private static final ProxySelector DIRECT = ProxySelector.getDefault();

    private TestHost() {
    }

    /**
     * Call first in each test: Robolectric keeps static state between tests, a real process
     * start would not.
     */
    public static void reset() throws Exception {
        BackendServer.start();
        // A phone used with fingers is in touch mode: lists keep no selection.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        for (String cls : new String[]{"com.evrenor.kidsmedia.model.cache.GlobalCache",
                "com.evrenor.kidsmedia.model.cache.UserCache"}) {
            ((AtomicReference<?>) staticField(Class.forName(cls), "instance")).set(null);
        }
        Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // A bound click re-enables clicks on the next loop; a test that ended before it must not
        // leave the next test's clicks ignored.
        Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        Class<?> aria = Class.forName("com.arialyy.aria.core.download.DownloadReceiver");
        ((Map<?, ?>) staticField(aria, "RECORDS")).clear();
        ((Map<?, ?>) staticField(aria, "LISTENERS")).clear();
    }

    /**
     * Call last in each test: the app's background work ends and its screens close while the
     * test's process is alive, so nothing the test started reaches the next one.
     */
    public static void finish() throws Exception {
        System.clearProperty("kidsmedia.hold");
        offline(false);
        quiet();
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            if (!STARTED.get(i).get().isDestroyed()) {
                STARTED.get(i).destroy();
            }
        }
        STARTED.clear();
        Object cache = ((AtomicReference<?>) staticField(GlobalCache.class, "instance")).get();
        if (cache != null) {
            ((GlobalCache) cache).clear();
        }
        quiet();
    }

    /** Runs the main looper until no thread runs the app's or its libraries' code and nothing is due. */
    public static void quiet() throws InterruptedException {
        waitUntil(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(e -> e.getKey() != Thread.currentThread() && busy(e.getValue()))
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** A thread is busy when it runs such code and is not waiting for work (a pool's queue, Glide's reference queue). */
    private static boolean busy(StackTraceElement[] stack) {
        String frames = Arrays.toString(stack);
        return frames.matches(".*\\b(com\\.evrenor|com\\.renvelia|io\\.realm|com\\.arialyy|com\\.bumptech)\\..*")
                && !frames.contains("ThreadPoolExecutor.getTask") && !frames.contains("ReferenceQueue.remove");
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Puts the device on Wi-Fi (Robolectric's default network counts as mobile data). */
    public static void wifi() {
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Takes the network away (requests go to a closed port), or with false gives it back. */
    public static void offline(boolean off) {
        ProxySelector.setDefault(!off ? DIRECT : new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /** Answers the math question showing: reads "a x b" and taps the keypad cells (1..9, then 0) of the product's digits. */
    public static void answerMath() throws InterruptedException {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog math = ShadowDialog.getLatestDialog();
        String[] factors = ((TextView) math.findViewById(R.id.tv_math)).getText().toString().split("\\D+");
        GridView keys = math.findViewById(R.id.gv_number);
        for (char digit : String.valueOf(Integer.parseInt(factors[0]) * Integer.parseInt(factors[1])).toCharArray()) {
            keys.getAdapter().getView((digit - '0' + 9) % 10, null, keys).performClick();
        }
    }

    /** Advances the app's clock, running what falls due. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        STARTED.add(controller);
        return controller.setup().get();
    }

    /** Opens a link as another app does: the package manager picks the activity that takes it. */
    public static <T extends Activity> T openLink(String query) throws ClassNotFoundException {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("kidsmedia://open" + query));
        ResolveInfo target = app().getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("no activity takes " + view.getData(), target);
        return launch(view.setClassName(target.activityInfo.packageName, target.activityInfo.name));
    }

    /** From the app's start: the video tab's featured page opens its first video. */
    public static Activity openFirstHomeVideo() throws Exception {
        Activity main = startApp();
        main.findViewById(R.id.tab_video).performClick();
        View videos = main.findViewById(R.id.vp_video_content);
        waitUntil(() -> videos.findViewById(R.id.ll_content) != null
                && ((ViewGroup) videos.findViewById(R.id.ll_content)).getChildCount() > 0);
        ((ViewGroup) videos.findViewById(R.id.ll_content)).getChildAt(0).performClick();
        Activity video = follow(main);
        idleFor(500);
        return video;
    }

    /** Starts the activity that `from` asked for last. */
    public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        return launch(next);
    }

    /** Launches the manifest's launcher activity and follows it to the main page. */
    public static <T extends Activity> T startApp() throws Exception {
        Context app = app();
        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        idleFor(1000);
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return follow(splash);
    }

    private static Object staticField(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
