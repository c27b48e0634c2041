package org.fenberex.dialmyapp.app;

import java.io.File;

import app.logging.LogHandler;
import app.logging.LogOutput;

import org.fenberex.dialmyapp.api.RestClientConfiguration;
import org.fenberex.dialmyapp.rest.CommonHttpRequest;
import org.fenberex.dialmyapp.rest.DummyResponseParser;
import org.fenberex.dialmyapp.rest.RESTClient;
import org.fenberex.dialmyapp.util.StreamUtils;

/**
 * Sends the collected file log to the SDK's API host (POST /phone.logs).
 */
public class LogsSender {
    public static void sendLogsThroughHttp(final BaseApplication application, LogHandler logger) {
        if (logger == null) {
            BaseApplication.i("no file log to send");
            return;
        }
        final RESTClient restClient = application.get(RESTClient.class);
        logger.setLogFile(new File(application.getCacheDir(), "dma_logs.txt"));
        logger.collectLogs(new LogOutput() {
            @Override
            public void sendLogFile(final File f, String mimetype) {
                application.execute(new Runnable() {
                    @Override
                    public void run() {
                        CommonHttpRequest<Object> request = restClient.createRequestWithoutHandler(
                                CommonHttpRequest.Method.POST, "/phone.logs?me=" + application.getDeviceId_2(), new DummyResponseParser());
                        request.setBody(StreamUtils.getStreamContents(f));
                        request.runSyncTask();
                    }
                });
            }

            @Override
            public void showError(String st) {
                BaseApplication.w("logs not sent: " + st);
            }

            @Override
            public void showEmpty() {
                BaseApplication.i("log empty");
            }
        });
    }
}
