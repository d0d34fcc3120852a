package com.norvidor.ble.fastcon.light.bean;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.util.EAppUtils;

/**
 * A family (home): index picks its preference file and database, id is its key in the family
 * list, key the family's share key, did the gateway did used as camera login account. isNew marks
 * a family whose stores are not set up yet.
 */
public class FamilyBean {
    public String id;
    public int index;
    public boolean isNew;
    public String key;
    public String name;
    public String did;

    public FamilyBean() {
    }

    /** A new family; its id follows from the index, which is unique among the families. */
    public FamilyBean(int index, String name, String key) {
        this.id = "family_" + index;
        this.index = index;
        this.name = name;
        this.key = key;
        this.isNew = true;
    }

    /** The first family (index 0) with the default name and no key yet. */
    public static FamilyBean createDefault() {
        return new FamilyBean(0, EAppUtils.getString(R.string.family_default_name), null);
    }
}
