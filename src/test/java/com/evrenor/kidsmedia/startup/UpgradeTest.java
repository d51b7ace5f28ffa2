/*
 * Walks through the start-up upgrade offer under Robolectric. The installed version code decides
 * whether a skippable patch or a forced full package is offered, and the tests skip, decline,
 * accept, cancel or send the download to the background. Robolectric's download manager acts as
 * the device: the app enqueues requests, complete fetches a request's URI into its destination and
 * marks it successful, and installer waits for the VIEW intent the app starts on the application.
 * setUp enqueues a dummy request first so the app's own downloads get ids 1 and 2, which the tests
 * address directly. splash is set by offer, so every other helper depends on offer having run
 * first.
 */
package com.evrenor.kidsmedia.startup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.evrenor.kidsmedia.TestHost;
import com.evrenor.kidsmedia.view.main.MainActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * J2 upgrade: the stand-in offers nothing to the installed version code 2, an optional patch to 1 and a forced
 * full package to 0 (stubs/server/files/apk: kidsmedia-1.apk + kidsmedia-1-2.patch, made with Debian's bsdiff,
 * = kidsmedia-2.apk).
 * Robolectric's download manager is the device: the test completes its downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * A relative path, resolved against the directory the tests run in. It holds the version-1
     * package, the patch, and the version-2 package that the patched result is compared with.
     */
    private static final String APK = "stubs/server/files/apk/";
    private Application app;
    private DownloadManager downloads;
    private Activity splash;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        app = (Application) TestHost.app();
        downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        downloads.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/"))); // a device's ids start at 1
    }

    @After
    public void tearDown() throws Exception {
        TestHost.finish();
    }

    @Test
    public void optionalUpgradeSkipped() throws Exception {
        // Version 1 gets the optional offer, whose negative button is the skip choice and leads on
        // to the main screen.
        AlertDialog offer = offer(1);
        assertEquals("跳过", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(MainActivity.class, TestHost.follow(splash).getClass());
    }

    @Test
    public void forcedUpgradeDeclinedExits() throws Exception {
        // On the forced offer for version 0, the negative button ends the app: splash finishes and
        // starts nothing.
        offer(0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestHost.idleFor(10);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void fullPackageDownloadedAgainOnBadMd5ThenInstalled() throws Exception {
        // Granting the permission up front lets acceptance go straight to the download, without
        // the request that the patch test answers by hand.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        accept(0);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Download 1 completes one byte too long, so its checksum no longer matches. The app
        // removes it and enqueues a fresh request, which gets id 2.
        complete(1, true);
        TestHost.waitUntil(() -> shadowOf(downloads).getRequest(2) != null);
        assertNull(shadowOf(downloads).getRequest(1));
        // Download 2 completes intact, so the installer is started on that very file and the
        // progress dialog closes.
        File apk = complete(2, false);
        Intent install = installer();
        assertEquals(apk.getPath(), install.getData().getPath());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertFalse(progress.isShowing());
    }

    @Test
    public void patchAppliedToInstalledPackageThenInstalled() throws Exception {
        // Pointing sourceDir at the version-1 package makes the installed package the one the
        // patch was made against.
        app.getApplicationInfo().sourceDir = APK + "kidsmedia-1.apk";
        accept(1);
        // Without the permission granted in advance, accepting asks for it. The test reads the
        // request code from that request and answers as the system would.
        int code = shadowOf(splash).getLastRequestedPermission().requestCode;
        shadowOf(app).getNextStartedActivity(); // the system's permission dialog
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(code, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, the patch downloads as id 1, and completing it lets the app apply it to
        // the package at sourceDir.
        complete(1, false);
        Intent install = installer();
        // The installer's file must match the prepared version-2 package byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get(APK + "kidsmedia-2.apk")),
                Files.readAllBytes(Paths.get(install.getData().getPath())));
    }

    @Test
    public void patchNotFittingInstalledPackageGoesOnToMain() throws Exception {
        // the installed package stays Robolectric's resources.ap_, not version 1's
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        accept(1);
        complete(1, false);
        // When the patch cannot be applied, the splash starts the main screen instead of the
        // installer, so the application has started nothing.
        TestHost.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cancelRemovesDownloadAndGoesOnToMain() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        accept(1);
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling from the progress dialog removes request 1 from the download manager and
        // moves on to the main screen.
        assertEquals(MainActivity.class, TestHost.follow(splash).getClass());
        assertNull(shadowOf(downloads).getRequest(1));
    }

    /** "To background" on a forced upgrade exits; the download goes on, and the next start takes it up again. */
    @Test
    public void downloadLeftInBackgroundTakenUpOnNextStart() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        toBackground();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(shadowOf(downloads).getRequest(1)).setStatus(DownloadManager.STATUS_PAUSED);
        shadowOf(shadowOf(downloads).getRequest(1)).setTotalSize(0); // its size not known yet
        toBackground(); // found paused: polled again, with the progress dialog
        downloads.remove(1); // lost on the device: the next start downloads it again
        // The third start finds no earlier request, so the new one gets id 2, completes and
        // reaches the installer.
        accept(0);
        complete(2, false);
        installer();
    }

    /**
     * Accepts the forced offer and presses the progress dialog's positive button, which is the
     * to-background choice.
     */
    private void toBackground() throws Exception {
        accept(0);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idleFor(10);
    }

    /** Starts the app at this version code and waits for the upgrade dialog. */
    private AlertDialog offer(int versionCode) throws Exception {
        // Robolectric's mutable package info sets the version code the app reads, and it must
        // change before the splash starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
        splash = TestHost.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Runs the splash's delayed work; the dialog can still arrive later, which is why the wait
        // follows.
        TestHost.idleFor(1000);
        // ProgressDialog extends AlertDialog, so it is excluded; otherwise a showing progress
        // dialog would satisfy the wait.
        TestHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void accept(int versionCode) throws Exception {
        offer(versionCode).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idleFor(10);
    }

    /** The device finishes download `id`: fetches its URL into its destination (one byte off if `bad`). */
    private File complete(long id, boolean bad) throws Exception {
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        // The destination is the file URI the app chose, and its path is where the finished file
        // must lie.
        File file = new File(request.getDestination().getPath());
        // Creates the destination's parent folders, which may not exist yet in the test's file
        // system.
        file.getParentFile().mkdirs();
        // Fetches the request URI with a plain URL connection, so whatever serves that URI must be
        // reachable from the test.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        if (bad) {
            // Appending one byte keeps the file readable but changes its checksum.
            Files.write(file.toPath(), new byte[]{1}, java.nio.file.StandardOpenOption.APPEND);
        }
        // The app's polling reads STATUS_SUCCESSFUL as the download being done.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Thread.sleep(300); // polls queue up, as while a device's main thread checks a large file
        return file;
    }

    private Intent installer() throws InterruptedException {
        // Waits for the first activity started on the application, checks that it is a VIEW
        // intent, and checks that no second one followed.
        TestHost.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
        return intent;
    }
}
