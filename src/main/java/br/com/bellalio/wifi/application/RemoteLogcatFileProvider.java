package br.com.bellalio.wifi.application;

import androidx.core.content.FileProvider;

/**
 * Custom FileProvider for the remote logcat files.
 */
public final class RemoteLogcatFileProvider extends FileProvider {

}
