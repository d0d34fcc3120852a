/*
 * A lazily created singleton owns one OkHttpClient with 10-second connect, read and write
 * timeouts; client() builds it on first use if init was not called. request builds a JSON POST and
 * copies the header fields. postJson runs that request on the calling thread and returns the body
 * text. postJsonAsync queues it and passes the open Response to an HttpCallback. bodyString closes
 * the response body after reading it, so a body can be read only once.
 */
package com.norvidor.ble.fastcon.light.util.okhttp;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * JSON POSTs over one shared OkHttp client. The non-null public fields of a header object are
 * sent as HTTP headers of the same name.
 */
public class EOkHttpUtils {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * volatile is needed for the double-checked locking in getInstance; without it, another thread
     * could see a reference to an object that is not fully built.
     */
    private static volatile EOkHttpUtils instance;
    private OkHttpClient mClient;

    /**
     * success receives the still-open Response, and the implementer reads it, e.g. with
     * parseObject, which also closes the body.
     */
    public interface HttpCallback {
        void success(Call call, Response response) throws IOException;

        void failed(Call call, IOException e);
    }

    private EOkHttpUtils() {
    }

    public static EOkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (EOkHttpUtils.class) {
                if (instance == null) {
                    instance = new EOkHttpUtils();
                }
            }
        }
        return instance;
    }

    /** Creates the client once; later calls keep it. */
    public synchronized void init() {
        // The check runs under the instance lock, so concurrent callers create only one client.
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
    }

    /**
     * Package-level access point that calls init itself, so the client it returns is never null.
     */
    synchronized OkHttpClient client() {
        init();
        return mClient;
    }

    static Request request(String url, Object header, String json) {
        // A null json is sent as an empty body with the JSON content type.
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, json == null ? "" : json));
        if (header != null) {
            // Walks up the class chain to Object, so public fields inherited from superclasses
            // become headers as well; e.g. a field public String token = "x" adds the header
            // token: x.
            for (Class<?> c = header.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Static and non-public fields are skipped, so only public per-instance values
                    // are sent.
                    if (!Modifier.isPublic(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    try {
                        field.setAccessible(true);
                        Object value = field.get(header);
                        // Null fields send nothing, and other values go through String.valueOf, so
                        // an int 5 becomes "5".
                        if (value != null) {
                            // header() replaces an earlier value with the same name, so when a
                            // subclass and a superclass both declare a field, the superclass
                            // value, set later, wins.
                            builder.header(field.getName(), String.valueOf(value));
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return builder.build();
    }

    static String bodyString(Response response) throws IOException {
        // try-with-resources closes the body after string() has read it fully, so the same
        // Response cannot be read again.
        try (ResponseBody body = response.body()) {
            return body == null ? null : body.string();
        }
    }

    static void enqueue(OkHttpClient client, Request request, final HttpCallback callback) {
        // OkHttp calls onFailure and onResponse on its own dispatcher threads; with a null
        // callback the result is dropped.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.failed(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    callback.success(call, response);
                }
            }
        });
    }

    /** Blocking POST; returns the response body text. */
    public String postJson(String url, Object header, String json) throws IOException {
        // execute blocks the calling thread, so this cannot run on Android's main thread; the
        // response is closed after its body is read.
        try (Response response = client().newCall(request(url, header, json)).execute()) {
            return bodyString(response);
        }
    }

    /** Queues the POST; the callback runs on OkHttp's worker thread. */
    public void postJsonAsync(String url, String json, HttpCallback callback) throws IOException {
        // Unlike postJson, no header object is passed here, so no extra headers are sent.
        enqueue(client(), request(url, null, json), callback);
    }

    /** Parses the response body JSON into clazz. */
    public static <T> T parseObject(Response response, Class<T> clazz) throws IOException {
        // Reads and closes the body through bodyString, then maps the text to clazz with fastjson.
        return JSON.parseObject(bodyString(response), clazz);
    }
}
