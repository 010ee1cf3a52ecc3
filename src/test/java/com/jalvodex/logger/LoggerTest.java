/*
 * Robolectric tests of the file logger. init configures Logger with a minimum level, output to
 * files in a given directory, a zip target in the temporary folder and retention 1, then enables
 * it. The first test writes an info line and an error line and checks that both land in one file
 * and that the zip holds an identical copy. The second checks that an older file is deleted during
 * init, and that neither a line below the level nor any line written while disabled creates a
 * file.
 */
package com.jalvodex.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File init(File dir, int minLevel) {
        // The zip goes in the temporary root rather than the log directory, so it never shows up
        // in the directory's file counts.
        File zip = new File(temp.getRoot(), "log.zip");
        Logger.init(new FLConfig.Builder(RuntimeEnvironment.getApplication())
                .minLevel(minLevel).logToFile(true).dir(dir).zipFilePath(zip).retentionPolicy(1).build());
        Logger.setEnabled(true);
        return zip;
    }

    @Test
    public void loggedLineReachesFileAndZip() throws Exception {
        File dir = new File(temp.getRoot(), "log");
        init(dir, 0);
        Logger.i("Sync", "messages fetched");
        // The throwable's message must appear in the file next to the log message.
        Logger.e("Sync", new IllegalStateException("no token"), "upload failed");

        File[] files = dir.listFiles();
        // Both lines go to the same single file.
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("I/Sync: messages fetched"));
        assertTrue(text.contains("E/Sync: upload failed") && text.contains("no token"));

        File zip = Logger.getZippedLogFile();
        try (ZipFile zipFile = new ZipFile(zip)) {
            // The zip entry is named after the log file, and its content must match the file byte
            // for byte.
            String zipped = new String(zipFile.getInputStream(zipFile.getEntry(files[0].getName())).readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(text, zipped);
        }
    }

    @Test
    public void oldFilesRemovedAndLevelsAndSwitchRespected() throws Exception {
        // Here the folder exists up front; in the first test the logger has to create it.
        File dir = temp.newFolder("log");
        File old = new File(dir, "log_2000-01-01.txt");
        assertTrue(old.createNewFile());
        // Three days is 259_200_000 ms; the L suffix keeps the product in long arithmetic.
        old.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        init(dir, Log.ERROR);
        assertFalse(old.exists());

        Logger.i("T", "below the minimum level");
        // Zero files: an info line below ERROR writes nothing, and init alone creates no file.
        assertEquals(0, dir.listFiles().length);
        Logger.setEnabled(false);
        Logger.e("T", "while disabled");
        assertEquals(0, dir.listFiles().length);
    }
}
