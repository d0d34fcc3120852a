/*
 * Holds one BLE device as an ORMLite row in deviceInfoTable, plus a few in-memory fields that are
 * never stored but still travel through Parcel. Most capability checks parse the dot-separated
 * version string again on every call: one segment is read as a bit mask indexed by byte group and
 * bit, the last as a version number and the second as a factory code. The extendInfo column holds
 * a DevExtendInfoBean as JSON, and reading it falls back to type-specific defaults that are
 * written back into the field. The parse* methods turn the stored power, brightness and colour
 * fields into command bytes.
 */
package com.norvidor.ble.fastcon.light.db.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import cn.com.broadlink.blelight.BLSBleLight;
import cn.com.broadlink.blelight.util.EConvertUtils;

import com.alibaba.fastjson.JSON;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.bean.DevExtendInfoBean;
import com.norvidor.ble.fastcon.light.bean.VGroupBean;
import com.norvidor.ble.fastcon.light.db.dao.BLEDeviceInfoDao;
import com.norvidor.ble.fastcon.light.helper.BLEControlHelper;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.ELogUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "deviceInfoTable", daoClass = BLEDeviceInfoDao.class)
public class DeviceInfo implements Cloneable, Parcelable {
    /**
     * Pad kinds are matched against the high nibble of each mask byte in getMetaPadSupportCnt; a
     * byte 0x13, for example, means kind 1 with a count of 3.
     */
    private static final int META_PAD_SCENE    = 0;
    private static final int META_PAD_LIGHT    = 1;
    private static final int META_PAD_CURTAIN  = 2;
    private static final int META_PAD_THERMOSTAT  = 3;
    private static final int META_PAD_SWITCH  = 4;
    private static final int META_PAD_GATEWAY  = 5;

    /**
     * 设备唯一标识
     */
    @DatabaseField(id = true)
    public String did;

    @DatabaseField
    public int    addr;

    /**
     * 设备名称
     */
    @DatabaseField
    public String name;

    /**
     * 设备密码
     */
    @DatabaseField
    public String key;

    /**
     * 产品ID
     */
    @DatabaseField
    public int    type;

    /**
     * 开关
     */
    @DatabaseField
    public int pwr   = 0;
    /**
     * 亮度
     */
    @DatabaseField
    public int lightness = 100;
    /**
     * 红
     */
    @DatabaseField
    public int r     = 0;

    /**
     * 绿
     */
    @DatabaseField
    public int g     = 0;

    /**
     * 蓝
     */
    @DatabaseField
    public int b     = 0;

    /**
     * 设备显示排序
     */
    @DatabaseField
    public int    order;

    /**
     * 设备排序
     */
    @DatabaseField
    public int    orderInAll;

    @DatabaseField
    public int    roomId;

    /**
     * 添加时间
     */
    @DatabaseField
    public long   createTime;

    /**
     * 设备状态是否更新过
     */
    @DatabaseField
    public boolean isChanged;

    /**
     * 固件版本
     */
    @DatabaseField
    public String version;

    /**
     * 音乐音效类型选择
     */
    @DatabaseField
    public int    audioEditFlag = 0;

    /**
     * 设备mac地址
     */
    @DatabaseField
    public String mac;

    @DatabaseField
    public String token;

    /**
     * 配网状态
     */
    @DatabaseField
    public int    configState;

    /**
     * 设备扩展信息（JSON）
     */
    @DatabaseField
    public String extendInfo;

    /**
     * 设备的wifi did（WiFi 设备）
     */
    @DatabaseField
    public String wifiDid;

    /**
     * 子设备数量
     */
    @DatabaseField
    public int    cnt;

    @DatabaseField
    public int    high;

    /**
     * ------------------------- 以下不做数据库对应字段 --------------------------
     */
    public int w    = 0;

    /**
     * These start from their initializer values on every newly built object, loaded rows included,
     * because they are not columns; rgbPwr and rgbLightness drive only the compose commands,
     * separately from pwr and lightness.
     */
    public int rgbPwr = 0;
    public int rgbLightness = 100;

    public int gatewayOnlineState = 9999;

    public String roomName;



    /**
     * ORMLite builds loaded rows through this no-argument constructor, so the field initializers
     * supply the defaults of the non-column fields.
     */
    public DeviceInfo() {
        super();
    }

    public DeviceInfo(String name) {
        super();

        this.name = name;
    }

    public DeviceInfo(String name, int roomId, int type) {
        super();

        this.name = name;
        this.roomId = roomId;
        this.type = type;
    }

    /**
     * Reads must follow exactly the order writeToParcel writes, including the non-column
     * fields. Adding or moving a field means changing both methods.
     */
    protected DeviceInfo(Parcel in) {
        did = in.readString();
        addr = in.readInt();
        name = in.readString();
        key = in.readString();
        type = in.readInt();
        pwr = in.readInt();
        lightness = in.readInt();
        r = in.readInt();
        g = in.readInt();
        b = in.readInt();
        order = in.readInt();
        orderInAll = in.readInt();
        roomId = in.readInt();
        createTime = in.readLong();
        isChanged = in.readByte() != 0;
        version = in.readString();
        audioEditFlag = in.readInt();
        mac = in.readString();
        token = in.readString();
        configState = in.readInt();
        extendInfo = in.readString();
        w = in.readInt();
        rgbPwr = in.readInt();
        rgbLightness = in.readInt();
        gatewayOnlineState = in.readInt();
        wifiDid = in.readString();
        cnt = in.readInt();
        high = in.readInt();
        roomName = in.readString();
    }

    /**
     * Depends on parseExtendInfo never returning null, so the result is whatever vGroups list the
     * parsed or default bean holds.
     */
    public List<VGroupBean> parseVGroup() {
        DevExtendInfoBean infoBean = parseExtendInfo();
        return infoBean.vGroups;
    }

    /**
     * Null or empty JSON goes straight to the defaults, and a parse that yields null is replaced
     * the same way. In both cases createDefaultExtend overwrites extendInfo, so a later read finds
     * the default JSON instead of building it again.
     */
    public DevExtendInfoBean parseExtendInfo() {
        if (TextUtils.isEmpty(extendInfo)) {
            return createDefaultExtend();
        }

        DevExtendInfoBean devExtendInfoBean = JSON.parseObject(extendInfo, DevExtendInfoBean.class);
        if (devExtendInfoBean == null) {
            devExtendInfoBean = createDefaultExtend();
        }
        return devExtendInfoBean;
    }

    /**
     * Changes only the in-memory column value; it reaches the database only when this object is
     * saved.
     */
    public void modifyExtend(DevExtendInfoBean infoBean) {
        extendInfo = JSON.toJSONString(infoBean);
    }

    /**
     * Chooses default VGroupBean entries by product type: listed types get a fixed number of
     * numbered key names, two types get a pair of state labels, and type 43518 gets one per scene
     * its mask reports. Types not listed keep the groups the bean's constructor made. The bean is
     * also serialized into extendInfo.
     */
    public DevExtendInfoBean createDefaultExtend() {
        DevExtendInfoBean infoBean = new DevExtendInfoBean();

        List<VGroupBean> vGroupBeans = new ArrayList<>();
        switch (type) {
            case 43459:
            case 43461:
                vGroupBeans.add(new VGroupBean(EAppUtils.getString(R.string.pannel_key_name, 1)));
                vGroupBeans.add(new VGroupBean(EAppUtils.getString(R.string.pannel_key_name, 2)));
                vGroupBeans.add(new VGroupBean(EAppUtils.getString(R.string.pannel_key_name, 3)));
                vGroupBeans.add(new VGroupBean(EAppUtils.getString(R.string.pannel_key_name, 4)));
                vGroupBeans.add(new VGroupBean(EAppUtils.getString(R.string.pannel_key_name, 5)));
                vGroupBeans.add(new VGroupBean(EAppUtils.getString(R.string.pannel_key_name, 6)));
                break;
            case 43462:
            case 43463:
                vGroupBeans.add(new VGroupBean(EAppUtils.getString(R.string.pannel_key_name, 1)));
                vGroupBeans.add(new VGroupBean(EAppUtils.getString(R.string.pannel_key_name, 2)));
                vGroupBeans.add(new VGroupBean(EAppUtils.getString(R.string.pannel_key_name, 3)));
                break;
            case 43472:
            case 43473:
            case 43680:
                vGroupBeans.add(new VGroupBean(EAppUtils.getString(R.string.pannel_key_name, 1)));
                vGroupBeans.add(new VGroupBean(EAppUtils.getString(R.string.pannel_key_name, 2)));
                vGroupBeans.add(new VGroupBean(EAppUtils.getString(R.string.pannel_key_name, 3)));
                vGroupBeans.add(new VGroupBean(EAppUtils.getString(R.string.pannel_key_name, 4)));
                break;
            case 43474:
                vGroupBeans.add(new VGroupBean(EAppUtils.getString(R.string.pannel_key_name, 1)));
                vGroupBeans.add(new VGroupBean(EAppUtils.getString(R.string.pannel_key_name, 2)));
                break;
            case 43516:
                vGroupBeans.add(new VGroupBean(EAppUtils.getString(R.string.sensor_state_someone)));
                vGroupBeans.add(new VGroupBean(EAppUtils.getString(R.string.common_ir_no_one)));
                break;
            case 43505:
                vGroupBeans.add(new VGroupBean(EAppUtils.getString(R.string.common_door_open)));
                vGroupBeans.add(new VGroupBean(EAppUtils.getString(R.string.common_door_close)));
                break;
            case 43525:
                vGroupBeans.add(new VGroupBean(EAppUtils.getString(R.string.pannel_key_name, 1)));
                break;
            case 43518:
                // The count comes from the mask bytes, not from isSupportFun, which always answers
                // false for this type; with no scene byte it is 0 and nothing is added.
                int sceneCount = metaPadSupportSceneCnt();
                for (int i = 0; i < sceneCount; i++) {
                    vGroupBeans.add(new VGroupBean(EAppUtils.getString(R.string.pannel_key_name, i + 1)));
                }
                break;
        }

        // Replaces the list instead of appending, so the constructor's groups are dropped only
        // when this type has its own list.
        if (!vGroupBeans.isEmpty()) {
            infoBean.vGroups.clear();
            infoBean.vGroups.addAll(vGroupBeans);
        }

        extendInfo = JSON.toJSONString(infoBean);

        return infoBean;
    }


    /**
     * getVersionMask gives -1 for a missing or non-numeric version, so such a device fails this
     * check and the other threshold checks.
     */
    public boolean supportDefaultScene() {
        // 0x30及其之后版本支持灯端默认场景
        if (getVersionMask() >= 0x30) {
            return true;
        }
        return false;
    }

    /**
     * 是否支持场景属于某个楼层 0x35及其之后版本支持
     */
    public boolean supportFloor() {
        return getVersionMask() >= 0x35;
    }

    /**
     * 定制分组 灯：0x36以上 窗帘：0x15以上
     */
    public boolean supportFixedGroup() {

        // Light types are tested first, so a type that matches both helpers uses the 0x36
        // threshold; any other type gets false whatever its version.
        if (BLEControlHelper.isLight(type)) {
            return getVersionMask() >= 0x36;
        } else if (BLEControlHelper.isCurtain(type)) {
            return getVersionMask() >= 0x15;
        }

        return false;
    }

    /**
     * 是否支持控制器功能
     */
    public boolean supportController() {
        // The wrappers below pass a byte group and a bit index; (1, 3), for example, tests bit 3
        // of the mask's second byte.
        return isSupportFun(0, 0);
    }

    /**
     * 是否支持定时
     */
    public boolean supportTimer() {
        return isSupportFun(0, 1);
    }

    /**
     * 是否支持场景控制
     */
    public boolean supportSceneControl() {
        return isSupportFun(0, 5);
    }

    /**
     * 是否支持房间场景模式
     */
    public boolean supportRoomSceneMode() {
        return isSupportFun(0, 3);
    }

    /**
     * 是否支持颜色切换
     */
    public boolean supportColorSwitch() {
        return isSupportFun(0, 4);
    }

    /**
     * 是否支持灯光色彩渐变跳变
     */
    public boolean supportColorJump() {
        return isSupportFun(1, 0);
    }

    /**
     * 是否支持房间场景设置例外项目
     */
    public boolean supportRoomSceneExcept() {
        return isSupportFun(1, 1);
    }

    /**
     * 是否支持临时组功能
     */
    public boolean supportTempGroup() {
        return isSupportFun(1, 2);
    }

    /**
     * 是否支持状态上报
     */
    public boolean supportStatusUpload() {
        return isSupportFun(1, 3);
    }

    /**
     * 是否支持网关子设备
     */
    public boolean supportGateway() {
        return isSupportFun(1, 4);
    }

    /**
     * 是否支持CW色调控制
     */
    public boolean supportCwSwitch() {
        return isSupportFun(1, 5);
    }

    public boolean supportAlexaEnable() {
        return isSupportFun(3, 0);
    }

    /**
     * Counts are looked up by pad kind, not by byte position, so a kind may sit in any of the four
     * mask bytes.
     */
    public int metaPadSupportSceneCnt() {
        return getMetaPadSupportCnt(META_PAD_SCENE);
    }

    public int metaPadSupportLightCnt() {
        return getMetaPadSupportCnt(META_PAD_LIGHT);
    }

    public int metaPadSupportCurtainCnt() {
        return getMetaPadSupportCnt(META_PAD_CURTAIN);
    }

    public int metaPadSupportAcCnt() {
        return getMetaPadSupportCnt(META_PAD_THERMOSTAT);
    }

    public int metaPadSupportSwitchCnt() {
        return getMetaPadSupportCnt(META_PAD_SWITCH);
    }

    public int metaPadSupportGWCnt() {
        return getMetaPadSupportCnt(META_PAD_GATEWAY);
    }

    /**
     * 功能组 2 的各比特位
     */
    public boolean supportBackLight() {
        return isSupportFun(2, 0);
    }

    public boolean supportLowPower() {
        return isSupportFun(2, 1);
    }

    public boolean supportMicOpen() {
        return isSupportFun(2, 2);
    }

    public boolean supportPwrCut() {
        return isSupportFun(2, 3);
    }

    public boolean supportSlowRise() {
        return isSupportFun(2, 4);
    }

    public boolean supportAtomSwitch() {
        return isSupportFun(2, 5);
    }

    public boolean supportCfgLock() {
        return isSupportFun(2, 6);
    }

    public boolean supportDazzle() {
        return isSupportFun(2, 7);
    }

    /**
     * 能力码：功能掩码的第 0 / 1 字节（如 43919 空调的模式能力）
     */
    public int getVersionAbility1() {
        // Returns whole mask bytes instead of single bits: mask 0x0305 gives 5 here and 3 from
        // getVersionAbility2, and a short or unparsable version gives 0.
        return getVersionAbility(0);
    }

    public int getVersionAbility2() {
        return getVersionAbility(1);
    }
    /************************************* 支持功能解析 *******************************************/

    public int getVersionMask() {
        try {
            String[] versions = version.split("\\.");
            return Integer.parseInt(versions[versions.length - 1]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Bits 6 and 7 of the first mask byte choose a minimum share of full brightness, which is
     * scaled to 0..127 and rounded up: 1% gives 2, 5% gives 7, 10% gives 13 and 15% gives 20.
     */
    public int minBrightness() {
        boolean support44 = isSupportFun(0, 6);
        boolean support45 = isSupportFun(0, 7);

        float rate;
        if (!support44 && !support45) {
            rate = 0.01f;
        } else if (support44 && !support45) {
            rate = 0.05f;
        } else if (!support44 && support45) {
            rate = 0.1f;
        } else {
            rate = 0.15f;
        }
        return (int) Math.ceil(rate * 127);
    }

    /**
     * Bit 6 of the second mask byte raises the limit from 10 to 16; the log line runs on every
     * call.
     */
    public int sceneCntLimit() {
        int maxCount = 10;

        if (isSupportFun(1, 6)) {
            maxCount = 16;
        }

        Log.i("dev_limit", "sceneCntLimit: " + maxCount);
        return maxCount;
    }

    /**
     * 获取厂商代码
     */
    public int getFactoryCode() {
        try {
            String[] versions = version.split("\\.");
            return Integer.parseInt(versions[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Decided by product type alone; only these two types refuse an address change.
     */
    public boolean supportChangeAddr() {
        if (type == 43049 || type == 43051) {
            return false;
        }
        return true;
    }


    /**
     * 判断是否支持某项功能
     * @param group 功能组别
     * @param index 第几位比特位
     */
    private boolean isSupportFun(int group, int index) {
        // For this type, getMetaPadSupportCnt reads the mask as pad kind and count bytes, and
        // every bit-based feature check answers false.
        if (type == 43518) {
            return false;
        }

        try {
            String[] versions = version.split("\\.");
            if (versions.length < 4) {
                return false;
            }

            int mask = versions.length != 5 ? Integer.parseInt(versions[2]) : Integer.parseInt(versions[3]);

            // Shifts the chosen byte down, keeps 8 bits and tests one of them: for mask 513
            // (0x0201), group 1 bit 1 gives 2 & 2, which is true, while group 0 bit 1 gives 1 & 2,
            // which is false.
            return (((mask >> group * 8) & 0xff & (1 << index)) != 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private int getVersionAbility(int group) {
        try {
            String[] versions = version.split("\\.");
            if (versions.length < 4) {
                return 0;
            }
            int mask = versions.length != 5 ? Integer.parseInt(versions[2]) : Integer.parseInt(versions[3]);
            return (mask >> group * 8) & 0xff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The parameter hides the type field, so the product type plays no part here. The method scans
     * bytes from lowest to highest and returns the low nibble of the first byte whose high nibble
     * matches: mask 0x1306 gives 6 for kind 0 and 3 for kind 1. A zero byte reads as kind 0 with
     * count 0. No match, too few segments or a parse error all give 0.
     */
    private int getMetaPadSupportCnt(int type) {
        try {
            String[] versions = version.split("\\.");
            if (versions.length < 4) {
                return 0;
            }

            int mask = versions.length != 5 ? Integer.parseInt(versions[2]) : Integer.parseInt(versions[3]);

            // 每个字节高4位为类型，低4位为数量
            for (int i = 0; i < 4; i++) {
                int val = (mask >> i * 8) & 0xff;
                int padCnt = val & 0x0f;
                int padType = (val & 0xf0) >> 4;
                if (padType == type) {
                    return padCnt;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }




    /****************************************  蓝牙操作 **********************************************/


    private int getBleLightnessMin() {
        return minBrightness();
    }

    /**
     * Raises the stored lightness to at least minBrightness before the library builds the hex
     * command; the light counts as on only when pwr is exactly 1.
     */
    public byte[] parsePwrOrLightness() {
        int bright = Math.max(getBleLightnessMin(), lightness);
        String cmd = BLSBleLight.generateLightCommandWithState(pwr == 0x01, bright);
        return EConvertUtils.hexStr2Bytes(cmd);
    }

    public byte[] parsePwrOnly() {
        String cmd = BLSBleLight.generateLightCommandWithState(pwr == 0x01);
        return EConvertUtils.hexStr2Bytes(cmd);
    }

    public byte[] parseCW() {
        int bright = Math.max(getBleLightnessMin(), lightness);
        // The two white values are complementary, so w = 200 sends 200 and 55.
        String cmd = BLSBleLight.generateLightCommandWithState(pwr == 0x01, bright, w, (0xff - w));
        return EConvertUtils.hexStr2Bytes(cmd);
    }

    /**
     * Builds the 6-byte colour payload here rather than through the library. Byte 0 packs power
     * and brightness, bytes 1 to 3 hold blue, red and green, and bytes 4 and 5 hold two further
     * channels.
     */
    public byte[] parseRgb() {
        byte[] bytes = new byte[6];

        int bright = Math.max(getBleLightnessMin(), lightness);
        // Only the low 7 bits of brightness are kept, and the top bit marks on: lightness 100 with
        // pwr 1 gives 0x64 + 0x80 = 0xE4.
        bytes[0] = (byte) ((bright & 0x7F) + (pwr == 0x01 ? 0x80 : 0x00));
        // Equal r, g and b (any grey) are not sent as colour. Type 43168 gets full blue, red and
        // green with the last two channels off, and other types get both last channels at 0x7f
        // with the colour bytes at zero.
        if (b == r && r == g) {
            if (type == 43168) {
                bytes[1] = (byte) 0xFF;
                bytes[2] = (byte) 0xFF;
                bytes[3] = (byte) 0xFF;
                bytes[4] = 0x00;
                bytes[5] = 0x00;
            } else {
                bytes[1] = 0;
                bytes[2] = 0;
                bytes[3] = 0;
                bytes[4] = 0x7f;
                bytes[5] = 0x7f;
            }
        } else {
            bytes[1] = (byte) b;
            bytes[2] = (byte) r;
            bytes[3] = (byte) g;
            bytes[4] = 0;
            bytes[5] = 0;
        }

        // Scales the colour bytes so their sum is about 255: r 100, g 50, b 0 gives a rate of 1.7
        // and sends 0, 170, 85, while the 43168 grey case sends 85 each.
        float rate = 255f / ((bytes[1]&0xff) + (bytes[2]&0xff) + (bytes[3]&0xff));
        bytes[1] = (byte) ((bytes[1] & 0xff) * rate);
        bytes[2] = (byte) ((bytes[2] & 0xff) * rate);
        bytes[3] = (byte) ((bytes[3] & 0xff) * rate);
        ELogUtils.d("dev_device", String.format("rate: %.2f, parseRgb:%s, info:%s", rate, EConvertUtils.bytes2HexStr(bytes), did));
        return bytes;
    }


    /**
     * Uses rgbPwr and rgbLightness instead of pwr and lightness, and applies no minimum
     * brightness, unlike parsePwrOrLightness.
     */
    public byte[] parseRgbPwrOrLightness() {
        String cmd = BLSBleLight.generateComposeCommandWithState(rgbPwr == 0x01, rgbLightness);
        return EConvertUtils.hexStr2Bytes(cmd);
    }

    public byte[] parseRgbPwrOnly() {
        String cmd = BLSBleLight.generateComposeCommandWithState(rgbPwr == 0x01);
        return EConvertUtils.hexStr2Bytes(cmd);
    }

    // 全部开关一起控制
    public byte[] parseBothPwrOnly() {
        String cmd = BLSBleLight.generateLightAllCommandWithState(pwr == 0x01);
        return EConvertUtils.hexStr2Bytes(cmd);
    }


    /**
     * Passes r, g and b unscaled in that order, unlike the scaled blue-red-green bytes of
     * parseRgb.
     */
    public byte[] parseComposeRgb() {
        String cmd = BLSBleLight.generateComposeCommandWithState(r, g, b);
        return EConvertUtils.hexStr2Bytes(cmd);
    }

    /**
     * Any type not listed keeps the generic panel icon.
     */
    public int parseIcon() {
        int resId = R.mipmap.icon_panel;
        switch (type) {
            case 43049:
            case 43050:
            case 43051:
            case 43168:
            case 43169:
                resId = R.mipmap.icon_light;
                break;
            case 43500:
                resId = R.mipmap.icon_gateway;
                break;
            case 43505:
                resId = R.mipmap.icon_door;
                break;
            case 43516:
                resId = R.mipmap.icon_ir;
                break;
            case 43499:
                resId = R.mipmap.icon_curtain;
                break;
            case 43518:
                resId = R.mipmap.icon_panel_6;
                break;
            case 43474:
                resId = R.mipmap.icon_panel_2;
                break;
            case 43472:
            case 43473:
            case 43680:
                resId = R.mipmap.icon_panel_4;
                break;
            case 43462:
            case 43463:
                resId = R.mipmap.icon_panel_3;
                break;
            case 43459:
            case 43461:
                resId = R.mipmap.icon_panel_6;
                break;
            case 43531:
                resId = R.mipmap.icon_fan;
                break;
        }
        return resId;
    }

    @Override
    public DeviceInfo clone() throws CloneNotSupportedException {
        return (DeviceInfo) super.clone();
    }


    @Override
    public String toString() {
        // Covers only the fields up to w; rgbPwr, rgbLightness, gatewayOnlineState, wifiDid, cnt,
        // high and roomName are left out.
        return "DeviceInfo{" +
                "did='" + did + '\'' +
                ", addr=" + addr +
                ", name='" + name + '\'' +
                ", key='" + key + '\'' +
                ", type=" + type +
                ", pwr=" + pwr +
                ", lightness=" + lightness +
                ", r=" + r +
                ", g=" + g +
                ", b=" + b +
                ", order=" + order +
                ", orderInAll=" + orderInAll +
                ", roomId=" + roomId +
                ", createTime=" + createTime +
                ", isChanged=" + isChanged +
                ", version='" + version + '\'' +
                ", audioEditFlag=" + audioEditFlag +
                ", mac='" + mac + '\'' +
                ", token='" + token + '\'' +
                ", configState=" + configState +
                ", extendInfo='" + extendInfo + '\'' +
                ", w=" + w +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the five non-column fields too, so a copy rebuilt from the Parcel keeps the
        // in-memory state that a database load would reset.
        dest.writeString(did);
        dest.writeInt(addr);
        dest.writeString(name);
        dest.writeString(key);
        dest.writeInt(type);
        dest.writeInt(pwr);
        dest.writeInt(lightness);
        dest.writeInt(r);
        dest.writeInt(g);
        dest.writeInt(b);
        dest.writeInt(order);
        dest.writeInt(orderInAll);
        dest.writeInt(roomId);
        dest.writeLong(createTime);
        dest.writeByte((byte) (isChanged ? 1 : 0));
        dest.writeString(version);
        dest.writeInt(audioEditFlag);
        dest.writeString(mac);
        dest.writeString(token);
        dest.writeInt(configState);
        dest.writeString(extendInfo);
        dest.writeInt(w);
        dest.writeInt(rgbPwr);
        dest.writeInt(rgbLightness);
        dest.writeInt(gatewayOnlineState);
        dest.writeString(wifiDid);
        dest.writeInt(cnt);
        dest.writeInt(high);
        dest.writeString(roomName);
    }

    /**
     * Rebuilds each object through the Parcel constructor, the counterpart of writeToParcel.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
