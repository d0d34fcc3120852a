package com.norvidor.ble.fastcon.light.helper;

import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.ServerInfo;
import com.norvidor.ble.fastcon.light.util.BLPhoneUtils;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.ELogUtils;
import com.norvidor.ble.fastcon.light.util.okhttp.EOkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton list of selectable servers read from an XML resource. init parses every item element
 * into a ServerInfo. The getters call init lazily when the list is null or empty. getDefault picks
 * a server by the phone's country and falls back to the last entry. getByHost and getCurrent look
 * one up by host, and getList returns the entries marked for display.
 */
public class ServerHelper {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private volatile static ServerHelper instance;
    private CopyOnWriteArrayList<ServerInfo> mServerList = null;

    private ServerHelper() {
        EOkHttpUtils.getInstance().init();
    }

    public static ServerHelper getInstance(){
        if (instance == null) {
            synchronized (ServerHelper.class) {
                if (instance == null) {
                    instance = new ServerHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Each call replaces the list; if parsing throws, the error is only printed and the list keeps
     * the items read so far.
     */
    public synchronized void init() {
        mServerList = new CopyOnWriteArrayList<>();
        XmlResourceParser parser = EAppUtils.getApp().getResources().getXml(R.xml.server_list);
        try {
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlResourceParser.START_TAG) {
                    if (parser.getName().equals("item")) {
                        ServerInfo serverInfo = new ServerInfo();
                        // name holds a resource id, -1 when the attribute is missing; hostId
                        // defaults to 0 and showInUI defaults to true.
                        serverInfo.name = parser.getAttributeResourceValue(null, "name", -1);
                        serverInfo.host = parser.getAttributeValue(null, "host");
                        serverInfo.local = parser.getAttributeValue(null, "local");
                        serverInfo.license = parser.getAttributeValue(null, "license");
                        serverInfo.licenseId = parser.getAttributeValue(null, "licenseId");
                        serverInfo.companyId = parser.getAttributeValue(null, "companyId");
                        serverInfo.tip = parser.getAttributeValue(null, "tip");
                        serverInfo.hostId = parser.getAttributeIntValue(null, "hostId", 0);
                        serverInfo.showInUI = parser.getAttributeBooleanValue(null, "showInUI", true);
                        mServerList.add(serverInfo);
                    }
                }
                parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
    }

    public ServerInfo getDefault() {
        if (mServerList == null || mServerList.isEmpty()) {
            // A list that is still empty after init falls through to return null.
            init();
        }

        if (mServerList != null && !mServerList.isEmpty()) {
            ServerInfo matched = null;
            String country = BLPhoneUtils.getCountryStrong();
            ELogUtils.d("jyq_local", "getDefaultHost-->country: " + country);
            if (!TextUtils.isEmpty(country)) {
                // There is no break, so when several shown servers list the country, the last one
                // in the list wins; hidden servers are never matched.
                for (int i = 0; i < mServerList.size(); i++) {
                    ServerInfo serverInfo = mServerList.get(i);
                    if (serverInfo.showInUI) {
                        List<String> list = serverInfo.parseLocal();
                        ELogUtils.d("jyq_local", "getDefaultHost-->localList: " + JSON.toJSONString(list));
                        if (list.contains(country)) {
                            matched = serverInfo;
                        }
                    }
                }
            }

            if (matched == null) {
                //一个都未匹配，使用列表最后一个
                matched = mServerList.get(mServerList.size() - 1);
            }

            return matched;
        }
        return null;
    }

    public ServerInfo getByHost(String host) {
        if (mServerList == null || mServerList.isEmpty()) {
            init();
        }

        if (mServerList != null) {
            for (ServerInfo info : mServerList) {
                // Case-insensitive match against the given host; null is returned when none
                // matches.
                if (info.host.equalsIgnoreCase(host)){
                    return info;
                }
            }
        }
        return null;
    }

    public ServerInfo getCurrent() {
        // The stored region value is used as the host to look up.
        return getByHost(StorageHelper.readRegion());
    }

    public List<ServerInfo> getList() {
        if (mServerList == null || mServerList.isEmpty()) {
            init();
        }

        // A new list is built on each call, so changing it does not affect the stored servers.
        List<ServerInfo> list = new ArrayList<>();
        for (ServerInfo info : mServerList) {
            if (info.showInUI){
                list.add(info);
            }
        }
        return list;
    }
}
