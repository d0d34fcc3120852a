// Stand-in for the app's cloud service (https://app-service-<region host>/...): a small HTTPS server in the app's JVM.
package cloud;

import android.text.TextUtils;
import android.util.Log;

import cn.com.broadlink.blelight.BLESimMesh;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Reached as the app's HTTPS proxy: https.proxyHost/https.proxyPort name it (port 0: any free port, written back to
 * https.proxyPort), and it answers CONNECT for the app-service-* hosts with TLS of its own, whose certificate is the
 * key entry of the javax.net.ssl.trustStore file (stubs/cloud/cloud.p12) that the app trusts. Unset
 * https.proxyHost: not started, and the cloud can't be reached. Endpoints, all POST JSON:
 * <ul>
 * <li>.../privatedata?action=add: keeps a family's lists (dataList by mtag) under its did/token; an unknown did gets
 * a new did and token; a known did with another token is refused. action=del drops the mtags listed.</li>
 * <li>.../tmpprivatedata?action=add: keeps share data for its validTime (seconds) under a new did/token;
 * action=query answers it while valid, no data once expired or for an unknown did/token.</li>
 * <li>appfront/v1/app/version: the newest app version and its url from -Dcloud.app.version / -Dcloud.app.url;
 * without them, the version the app sent.</li>
 * <li>appfront/v1/gateway/ota: a device of the simulated mesh (-Dble.sim.devices) is online with its firmware
 * version (the newest the cloud has too), an unknown did offline (state -3); an upgrade of an online one is accepted,
 * commanding no device.</li>
 * <li>apppush/v1/history/query: the records of -Dcloud.push.records (a JSON array of objects with a "did") for the
 * dids asked, from the offset asked.</li>
 * </ul>
 * What it keeps lives as long as the JVM, or in the JSON file named by -Dcloud.data (read at start, written after
 * each request). Each request is logged under the tag CLOUD-SIM.
 */
public final class CloudServer {
    static final String TAG = "CLOUD-SIM";
    private static final int STATE_OFFLINE = -3;

    private static ServerSocket sServer;
    private static SSLContext sTls;
    /** families: did -> {token, data: mtag -> data}; shares: did -> {token, until, dataList}. */
    private static JSONObject sStore = new JSONObject().fluentPut("families", new JSONObject()).fluentPut("shares", new JSONObject());

    private CloudServer() {
    }

    public static synchronized void start() throws Exception {
        String host = System.getProperty("https.proxyHost");
        if (sServer != null || TextUtils.isEmpty(host)) {
            return;
        }
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        sTls = SSLContext.getInstance("TLS");
        sTls.init(kmf.getKeyManagers(), null, null);
        String data = System.getProperty("cloud.data");
        if (!TextUtils.isEmpty(data) && Files.exists(Paths.get(data))) {
            sStore = JSON.parseObject(new String(Files.readAllBytes(Paths.get(data)), StandardCharsets.UTF_8));
        }
        sServer = new ServerSocket(Integer.getInteger("https.proxyPort", 0), 50, InetAddress.getByName(host));
        System.setProperty("https.proxyPort", String.valueOf(sServer.getLocalPort()));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket s = sServer.accept();
                    new Thread(() -> serve(s), TAG).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, TAG);
        accept.setDaemon(true);
        accept.start();
        Log.i(TAG, "listening on " + host + ":" + sServer.getLocalPort());
    }

    private static void serve(Socket plain) {
        try (Socket s = plain) {
            String[] connect = readHead(s.getInputStream()).split(" ");
            String host = connect.length > 1 ? connect[1].replaceFirst(":\\d+$", "") : "";
            OutputStream raw = s.getOutputStream();
            if (!"CONNECT".equals(connect[0]) || !host.startsWith("app-service-")) {
                raw.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            raw.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            raw.flush();
            try (SSLSocket tls = (SSLSocket) sTls.getSocketFactory().createSocket(s, host, s.getPort(), true)) {
                tls.setUseClientMode(false);
                InputStream in = tls.getInputStream();
                String head = readHead(in);
                int length = 0;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                byte[] body = new byte[length];
                for (int n = 0; n < length; ) {
                    int r = in.read(body, n, length - n);
                    if (r < 0) {
                        break;
                    }
                    n += r;
                }
                String target = head.split(" ")[1];
                String answer = answer(target, new String(body, StandardCharsets.UTF_8));
                Log.i(TAG, host + target + " " + new String(body, StandardCharsets.UTF_8) + " -> " + answer);
                byte[] out = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
                tls.getOutputStream().write(((answer == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK")
                        + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + out.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                tls.getOutputStream().write(out);
                tls.getOutputStream().flush();
            }
        } catch (Exception e) {
            Log.w(TAG, "request failed", e);
        }
    }

    /** Request line and headers, up to the blank line, read byte by byte so nothing after them is taken. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            head.write(c);
            if (head.size() >= 4 && head.toString("US-ASCII").endsWith("\r\n\r\n")) {
                break;
            }
        }
        return head.toString("US-ASCII");
    }

    /** The reply JSON for a request target (path and query) and body; null for an unknown target. What it keeps is
     * written to the file named by cloud.data, when set, so that another run (another phone) finds it. */
    static synchronized String answer(String target, String body) throws IOException {
        String answer = handle(target, body);
        String data = System.getProperty("cloud.data");
        if (!TextUtils.isEmpty(data)) {
            Files.write(Paths.get(data), sStore.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        return answer;
    }

    private static String handle(String target, String body) throws IOException {
        String path = target.replaceFirst("\\?.*", "");
        String action = target.replaceFirst("^[^?]*\\??", "").replaceFirst("(^|.*&)action=([^&]*).*", "$2");
        if (path.endsWith("/opendevprivatedata/privatedata")) {
            JSONObject req = JSON.parseArray(body).getJSONObject(0);
            return "add".equals(action) ? familyAdd(req) : familyDel(req);
        } else if (path.endsWith("/opendevprivatedata/tmpprivatedata")) {
            return "add".equals(action) ? shareAdd(JSON.parseArray(body).getJSONObject(0))
                    : shareQuery(JSON.parseObject(body).getJSONArray("devList"));
        } else if (path.equals("/appfront/v1/app/version")) {
            JSONObject server = new JSONObject();
            server.put("version", System.getProperty("cloud.app.version", JSON.parseObject(body).getString("version")));
            server.put("url", System.getProperty("cloud.app.url"));
            return reply(0, "ok").fluentPut("serverversion", server).toJSONString();
        } else if (path.equals("/appfront/v1/gateway/ota")) {
            String did = JSON.parseObject(body).getString("did");
            String version = did == null ? null : BLESimMesh.versionOf(did.substring(Math.max(0, did.length() - 12)));
            // the firmware version is the last part of the device's version (x.factory.featureMask.level)
            version = version == null ? null : version.substring(version.lastIndexOf('.') + 1);
            if ("upgrade".equals(action)) {
                return (version == null ? reply(STATE_OFFLINE, "device offline") : reply(0, "ok")).toJSONString();
            }
            JSONObject server = new JSONObject().fluentPut("version", version);
            return (version == null ? reply(0, "ok").fluentPut("state", STATE_OFFLINE)
                    : reply(0, "ok").fluentPut("state", 0).fluentPut("version", version).fluentPut("serverversion", server)).toJSONString();
        } else if (path.equals("/apppush/v1/history/query")) {
            return pushHistory(JSON.parseObject(body));
        }
        return null;
    }

    private static JSONObject reply(int status, String msg) {
        return new JSONObject(true).fluentPut("status", status).fluentPut("msg", msg);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String familyAdd(JSONObject req) {
        String did = req.getString("did");
        JSONObject family = did == null ? null : sStore.getJSONObject("families").getJSONObject(did);
        if (family == null) {
            did = newId();
            family = new JSONObject().fluentPut("token", newId()).fluentPut("data", new JSONObject());
            sStore.getJSONObject("families").put(did, family);
        } else if (!family.getString("token").equals(req.getString("token"))) {
            return reply(-1, "did and token do not match").toJSONString();
        }
        JSONArray list = req.getJSONArray("dataList");
        for (int i = 0; list != null && i < list.size(); i++) {
            family.getJSONObject("data").put(list.getJSONObject(i).getString("mtag"), list.getJSONObject(i).getString("data"));
        }
        JSONObject data = new JSONObject().fluentPut("did", did).fluentPut("token", family.getString("token"));
        return reply(0, "ok").fluentPut("data", new JSONArray().fluentAdd(data)).toJSONString();
    }

    private static String familyDel(JSONObject req) {
        JSONObject family = sStore.getJSONObject("families").getJSONObject(req.getString("did"));
        if (family == null || !family.getString("token").equals(req.getString("token"))) {
            return reply(-1, "did and token do not match").toJSONString();
        }
        JSONArray tags = req.getJSONArray("mtagList");
        for (int i = 0; tags != null && i < tags.size(); i++) {
            family.getJSONObject("data").remove(tags.getString(i));
        }
        return reply(0, "ok").toJSONString();
    }

    private static String shareAdd(JSONObject req) {
        JSONArray list = req.getJSONArray("dataList");
        long until = System.currentTimeMillis() + list.getJSONObject(0).getLongValue("validTime") * 1000;
        for (int i = 0; i < list.size(); i++) {
            list.getJSONObject(i).put("updateTime", String.valueOf(System.currentTimeMillis() / 1000));
        }
        String did = newId();
        JSONObject share = new JSONObject().fluentPut("token", newId()).fluentPut("until", until).fluentPut("dataList", list);
        sStore.getJSONObject("shares").put(did, share);
        JSONObject data = new JSONObject().fluentPut("did", did).fluentPut("token", share.getString("token"));
        return reply(0, "ok").fluentPut("data", new JSONArray().fluentAdd(data)).toJSONString();
    }

    private static String shareQuery(JSONArray devList) {
        JSONArray data = new JSONArray();
        for (int i = 0; devList != null && i < devList.size(); i++) {
            JSONObject dev = devList.getJSONObject(i);
            JSONObject share = sStore.getJSONObject("shares").getJSONObject(dev.getString("did"));
            if (share != null && share.getString("token").equals(dev.getString("token"))
                    && System.currentTimeMillis() < share.getLongValue("until")) {
                data.add(new JSONObject().fluentPut("did", dev.getString("did")).fluentPut("dataList", share.getJSONArray("dataList")));
            }
        }
        return reply(0, "ok").fluentPut("data", data).toJSONString();
    }

    private static String pushHistory(JSONObject req) throws IOException {
        JSONArray asked = req.getJSONArray("dids");
        String file = System.getProperty("cloud.push.records");
        JSONArray records = TextUtils.isEmpty(file) ? new JSONArray()
                : JSON.parseArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        JSONArray out = new JSONArray();
        int skip = req.getIntValue("offset");
        for (int i = 0; i < records.size(); i++) {
            String did = records.getJSONObject(i).getString("did");
            boolean wanted = false;
            for (int j = 0; asked != null && did != null && j < asked.size(); j++) {
                wanted |= asked.getString(j).toLowerCase().endsWith(did.toLowerCase());
            }
            if (wanted && skip-- <= 0) {
                out.add(records.getJSONObject(i));
            }
        }
        return reply(0, "ok").fluentPut("data", out).toJSONString();
    }
}
