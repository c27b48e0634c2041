// A stand-in for the AWS Android SDK's KinesisRecorder (the AWS SDK is not served by a registry
// here); not the real library. Records are queued in a file of the given folder and
// submitAllRecords posts each one, as JSON {StreamName, PartitionKey, Data(base64)}, to the
// region's Kinesis host (through the app's host setting, app.net.http.HostOverride); sent records
// leave the queue, the others stay for the next call.
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import android.util.Base64;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.net.http.HostOverride;

public class KinesisRecorder {
    private final File queue;
    private final Regions region;
    private final CognitoCachingCredentialsProvider credentials;

    public KinesisRecorder(File directory, Regions region, CognitoCachingCredentialsProvider credentials) {
        this.queue = new File(directory, "kinesis_records");
        this.region = region;
        this.credentials = credentials;
    }

    public synchronized void saveRecord(String data, String streamName) {
        String line = streamName + "\t" + Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\n";
        try {
            Files.write(queue.toPath(), line.getBytes(StandardCharsets.UTF_8),
                    java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new AmazonClientException("Could not save the record", e);
        }
    }

    public synchronized void submitAllRecords() {
        if (!queue.exists()) {
            return;
        }
        List<String> left = new ArrayList<>();
        AmazonClientException failure = null;
        try {
            for (String line : Files.readAllLines(queue.toPath(), StandardCharsets.UTF_8)) {
                String[] parts = line.split("\t", 2);
                if (parts.length < 2) {
                    continue;
                }
                if (failure == null) {
                    try {
                        post(parts[0], parts[1]);
                        continue;
                    } catch (IOException e) {
                        failure = new AmazonClientException("Could not submit the records", e);
                    }
                }
                left.add(line);
            }
            Files.write(queue.toPath(), left);
        } catch (IOException e) {
            throw new AmazonClientException("Could not read the records", e);
        }
        if (failure != null) {
            throw failure;
        }
    }

    private void post(String streamName, String data) throws IOException {
        String url = HostOverride.rewrite("https://kinesis." + region.getName() + ".amazonaws.com/");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("X-Forwarded-Host", "kinesis." + region.getName() + ".amazonaws.com");
            connection.setRequestProperty("Content-Type", "application/x-amz-json-1.1");
            connection.setRequestProperty("X-Amz-Target", "Kinesis_20131202.PutRecord");
            String body = "{\"StreamName\":\"" + streamName + "\",\"PartitionKey\":\""
                    + credentials.getIdentityPoolId() + "\",\"Data\":\"" + data + "\"}";
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() >= 300) {
                throw new IOException("Kinesis answered " + connection.getResponseCode());
            }
        } finally {
            connection.disconnect();
        }
    }
}
