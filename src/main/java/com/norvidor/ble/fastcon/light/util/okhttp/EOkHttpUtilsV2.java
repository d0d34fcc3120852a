/*
 * Sends JSON POST requests through the shared client of EOkHttpUtils, with one timeout in seconds
 * applied to connect, read and write for that call only. Each call derives a fresh client, builds
 * the request with EOkHttpUtils.request, then either runs it on the calling thread and returns the
 * body text, or queues it and reports to the callback.
 */
package com.norvidor.ble.fastcon.light.util.okhttp;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * EOkHttpUtils with a per-call timeout in seconds (connect, read and write).
 */
public class EOkHttpUtilsV2 {
    private static final EOkHttpUtilsV2 instance = new EOkHttpUtilsV2();

    public interface HttpCallback extends EOkHttpUtils.HttpCallback {
    }

    private EOkHttpUtilsV2() {
    }

    public static EOkHttpUtilsV2 getInstance() {
        return instance;
    }

    /**
     * newBuilder starts from the shared client, so its other settings carry over and only the
     * three timeouts change; timeoutSec 5 gives 5 s for each.
     */
    private static OkHttpClient client(int timeoutSec) {
        return EOkHttpUtils.getInstance().client().newBuilder()
                .connectTimeout(timeoutSec, TimeUnit.SECONDS)
                .readTimeout(timeoutSec, TimeUnit.SECONDS)
                .writeTimeout(timeoutSec, TimeUnit.SECONDS)
                .build();
    }

    public String postJson(String url, int timeoutSec, Object header, String json) throws IOException {
        // try-with-resources closes the response once the body is read, and also when bodyString
        // throws.
        try (Response response = client(timeoutSec).newCall(EOkHttpUtils.request(url, header, json)).execute()) {
            return EOkHttpUtils.bodyString(response);
        }
    }

    public void postJsonAsync(String url, int timeoutSec, Object header, String json, HttpCallback callback) throws IOException {
        EOkHttpUtils.enqueue(client(timeoutSec), EOkHttpUtils.request(url, header, json), callback);
    }
}
