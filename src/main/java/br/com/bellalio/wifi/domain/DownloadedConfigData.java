package br.com.bellalio.wifi.domain;

import com.google.gson.Gson;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

public class DownloadedConfigData implements Serializable {

    public String config;
    public String etag;
    public long lastConfigDate = -1;

    public DownloadedConfigData(String config, String etag, long lastConfigDate) {
        this.config = config;
        this.etag = etag;
        this.lastConfigDate = lastConfigDate;
    }

    /**
     * Parses the stored JSON on every call. Any exception is logged and null is returned, so
     * callers must handle null.
     */
    public @Nullable Config getConfig() {

        try {

            Gson gson = new Gson();

            return gson.fromJson(config, Config.class);

        } catch (Exception e) {
            Timber.e(e);
            return null;
        }

    }

    /**
     * Never returns null; a missing etag becomes an empty string.
     */
    public @NotNull String getEtag() {
        return etag == null ? "" : etag;
    }

    public long getLastConfigDate() {
        return lastConfigDate;
    }
}
