package br.com.bellalio.wifi.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import app.util.WisprPrefs;
import timber.log.Timber;

/**
 * The remote log: with capture on, the app's log lines are written to remoteLog.txt, and "send zip
 * log" shares its zip through the app's file provider.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteLogcatTreeTest {

    @Test
    public void capturedLinesAreZippedAndSharedThroughTheFileProvider() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WisprPrefs.setLogcatCapture(activity, true);
        File log = new File(activity.getFilesDir(), "remoteLog.txt");

        Timber.w("captured line");
        for (int i = 0; i < 100 && !(log.exists() && new String(Files.readAllBytes(log.toPath())).contains("captured line")); i++) {
            Thread.sleep(20);
        }
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains(";WARN;"));

        RemoteLogcatTree.Companion.sendZipLogToEmail(activity);
        Intent chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        Uri zip = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://br.com.bellalio.oiwifi.fileprovider/remote_log/test.zip", zip.toString());
        assertTrue(new File(activity.getFilesDir(), "test.zip").length() > 0);
        WisprPrefs.setLogcatCapture(activity, false); // the tree stays planted for later tests
    }
}
