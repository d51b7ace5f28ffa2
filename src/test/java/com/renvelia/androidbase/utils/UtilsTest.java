/*
 * Checks that FileUtils.makeDirs, given paths in a temporary folder, makes the folders above a
 * file path without the file and makes a folder path that ends in a slash.
 */
package com.renvelia.androidbase.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvelia.androidbase.application.IApplication;

import java.io.File;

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
    public void makeDirsMakesFolderOfFileAndFolderPath() {
        String root = tmp.getRoot().getPath();
        assertTrue(FileUtils.makeDirs(root + "/a/b/c.apk"));
        assertTrue(new File(root, "a/b").isDirectory());
        assertFalse(new File(root, "a/b/c.apk").exists());
        // With a trailing slash the whole path is a folder, so dom itself is made.
        assertTrue(FileUtils.makeDirs(root + "/dom/"));
        assertTrue(new File(root, "dom").isDirectory());
    }
}
