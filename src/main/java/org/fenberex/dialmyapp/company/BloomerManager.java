package org.fenberex.dialmyapp.company;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.fenberex.dialmyapp.app.Subsystem;
import org.fenberex.dialmyapp.rest.RESTClient;

/**
 * The bloom filter of the numbers that have profiles, so that calls to other numbers are never
 * looked up. The server names its current version in profile answers ("bloomer"); a newer one is
 * fetched from GET /phone.bloomer?version=N: 4 bytes hash count, then the bit array. Without a
 * filter every number may have a profile.
 */
public class BloomerManager extends Subsystem {
    public RESTClient restClient;
    private volatile byte[] bits;
    private volatile int hashes;
    private volatile long version;

    public BloomerManager(Context context) {
        super(context, "BloomerManager");
    }

    private File file() {
        return new File(application.getFilesDir(), "bloomer.bin");
    }

    @Override
    public void configure() {
        super.configure();
        version = application.getPreferences().getLong("BloomerManager_version", 0);
        try {
            if (file().exists()) load(Files.readAllBytes(file().toPath()));
        } catch (IOException e) {
            w("cannot read bloomer", e);
        }
    }

    private void load(byte[] data) {
        if (data == null || data.length < 5) return;
        ByteBuffer b = ByteBuffer.wrap(data);
        int k = b.getInt();
        byte[] array = new byte[data.length - 4];
        b.get(array);
        hashes = k;
        bits = array;
    }

    public boolean isBloomNull() {
        return bits == null;
    }

    /** True only when the number surely has no profile. */
    public boolean bloomerMightNotContain(String phone) {
        byte[] b = bits;
        if (b == null || phone == null) return false;
        long m = b.length * 8L;
        for (int i = 0; i < hashes; i++) {
            long bit = Math.floorMod(hash(phone, i), m);
            if ((b[(int) (bit / 8)] & (1 << (bit % 8))) == 0) return true;
        }
        return false;
    }

    private static long hash(String s, int seed) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update((byte) seed);
            return ByteBuffer.wrap(md.digest(s.getBytes(StandardCharsets.UTF_8))).getLong();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fetches the filter of this version when it is newer than the one held. */
    public void requestBloomer(final long newVersion) {
        if (newVersion <= version) return;
        execute(new Runnable() {
            @Override
            public void run() {
                byte[] data = restClient.downloadUrlAsByteArray("/phone.bloomer?version=" + newVersion);
                if (data == null || data.length < 5) return;
                try {
                    Files.write(file().toPath(), data);
                } catch (IOException e) {
                    w("cannot store bloomer", e);
                }
                load(data);
                version = newVersion;
                application.getPreferences().putLong("BloomerManager_version", newVersion);
            }
        });
    }
}
