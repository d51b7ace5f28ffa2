package com.renvelia.androidbase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvelia.androidbase.application.IApplication;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class)
public class UtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void spUtilsGivesDefaultsUntilPut() {
        assertEquals(1, SPUtils.getInt("audio_play_mode", 1));
        assertTrue(SPUtils.getBoolean("using_voice", true));
        SPUtils.putLong("hash", 42);
        assertEquals(42, SPUtils.getLong("hash", 0));
        SPUtils.remove("hash");
        assertEquals(0, SPUtils.getLong("hash", 0));
    }

    @Test
    public void makeDirsMakesFolderOfFileAndFolderPath() {
        String root = tmp.getRoot().getPath();
        assertTrue(FileUtils.makeDirs(root + "/a/b/c.apk"));
        assertTrue(new File(root, "a/b").isDirectory());
        assertFalse(new File(root, "a/b/c.apk").exists());
        assertTrue(FileUtils.makeDirs(root + "/dom/"));
        assertTrue(new File(root, "dom").isDirectory());
    }

    @Test
    public void md5OfFileComparesIgnoringCase() throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), "abc".getBytes());
        assertTrue(MD5Util.checkFileMD5(file.getPath(), "900150983CD24FB0D6963F7D28E17F72"));
        assertFalse(MD5Util.checkFileMD5(file.getPath(), "00000000000000000000000000000000"));
    }
}
