package org.fenberex.dialmyapp.util;

import java.io.File;

import org.fenberex.dialmyapp.app.BaseApplication;

/**
 * Clears what the SDK keeps: its files folder content and its preferences.
 */
public class FileUtils {
    public static void clearApplicationData(BaseApplication application) {
        deleteContents(application.getConfiguration().getFilesDir(application));
        application.getPreferences().clear();
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) deleteContents(f);
            f.delete();
        }
    }
}
