package com.norvidor.ble.fastcon.light.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A cloud server from R.xml.server_list; name is a string resource, local the country codes it serves. */
public class ServerInfo {
    public int name;
    public String host;
    public String local;
    public String license;
    public String licenseId;
    public String companyId;
    public String tip;
    public int hostId;
    public boolean showInUI = true;

    /** The country codes of local (separated by commas, spaces or semicolons), upper case. */
    public List<String> parseLocal() {
        List<String> list = new ArrayList<>();
        if (local != null) {
            for (String code : local.split("[,;\\s]+")) {
                if (!code.isEmpty()) {
                    list.add(code.toUpperCase(Locale.ENGLISH));
                }
            }
        }
        return list;
    }
}
