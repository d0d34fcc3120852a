/*
 * Converts camera records from the Fenrofen SDK into the app's DeviceInfo form and reads values back
 * out of such records. parse2dev builds a DeviceInfo whose did comes from generaDid and whose
 * extendInfo JSON keeps the camera's own device ID under CAMERA_DID_FIELD, which getCameraDid
 * later reads back. checkCameraDevice recognises these records by the same type code that
 * parse2dev assigns. The remaining helpers derive a stream id, a talk type and a recording length
 * from camera fields.
 */
package com.norvidor.ble.fastcon.light.fenrofen.logic;

import android.text.TextUtils;

import cn.com.broadlink.bleconfig.util.EConvertUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.util.EAppUtils;
import com.norvidor.ble.fastcon.light.util.EEncryptUtils;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.VideoTimeRecord;
import com.fenrofen.sdk.json.BaseJSONObject;

import org.json.JSONException;

public class MrCommonUtils {

    public static final String CAMERA_DID_FIELD = "cameraDid";

    /**
     * If vst is 1 the result is "0". Otherwise a non-empty bps2 is parsed as JSON and keys "0" to
     * "3" are tried in that order, and the first one found gives "100" to "103"; for example
     * {"1":…,"2":…} gives "101". An empty bps2 with bps 0 or -1 gives "0", and every other path
     * ends at "1".
     */
    public static String getDefaultStreamId(CameraInfo info) {
        if (info.getVst() == 1) {
            return "0";
        } else {
            if (!TextUtils.isEmpty(info.getBps2())) {
                try {
                    BaseJSONObject object = new BaseJSONObject(info.getBps2());
                    if (object.has("0")) {
                        return "100";
                    } else if (object.has("1")) {
                        return "101";
                    } else if (object.has("2")) {
                        return "102";
                    } else if (object.has("3")) {
                        return "103";
                    }
                } catch (JSONException e) {
                    // A bps2 that fails to parse falls through to the default "1".
                    e.printStackTrace();
                }
            } else {
                if (info.getBps() == 0 || info.getBps() == -1) {
                    return "0";
                }
            }
        }
        return "1";
    }


    public static DeviceInfo parse2dev(CameraInfo cameraInfo) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.roomId = 0;
        // The did is a hash and cannot be turned back into the camera ID, so the raw ID is stored
        // separately in extendInfo.
        deviceInfo.did = generaDid(cameraInfo);
        deviceInfo.mac = cameraInfo.getMac();

        JSONObject object = new JSONObject();
        object.put(CAMERA_DID_FIELD, cameraInfo.getDeviceID());
        deviceInfo.extendInfo = object.toJSONString();
        deviceInfo.version = cameraInfo.getDeviceVersionID();
        // checkCameraDevice tests for this same literal, so change both places together.
        deviceInfo.type = 44082;
        deviceInfo.name = EAppUtils.getString(R.string.device_type_name_camera) + cameraInfo.getDeviceName();

        deviceInfo.roomName = EAppUtils.getString(R.string.device_room_all);
        return deviceInfo;
    }

    public static String generaDid(CameraInfo cameraInfo) {
        // Hashes the camera device ID and keeps only the last 12 characters of the hex string, so
        // the same camera always maps to the same did.
        String dev_did = EConvertUtils.bytes2HexStr(EEncryptUtils.md5(cameraInfo.getDeviceID()));
        return dev_did.substring(dev_did.length() - 12);
    }

    /**
     * Returns "" when extendInfo is empty, and otherwise the value stored under CAMERA_DID_FIELD,
     * which is null if that key is absent.
     */
    public static String getCameraDid(DeviceInfo deviceInfo) {
        String extendInfo = deviceInfo.extendInfo;
        if (!TextUtils.isEmpty(extendInfo)) {
            return (String) JSON.parseObject(extendInfo).get(CAMERA_DID_FIELD);
        }

        return "";
    }

    public static boolean checkCameraDevice(DeviceInfo deviceInfo) {
        return  deviceInfo.type == 44082;
    }

    public static int getTalkType(CameraInfo cameraInfo) {
        // A vtk of 0 maps to 1, and any other value maps to 2.
        if (cameraInfo.getVtk() == 0) {
            return 1;
        }
        return 2;
    }

    // return totalSeconds
    public static int getRecorderTime(VideoTimeRecord vtr) {
        // Hour, minute and second differences are summed separately and may each be negative. For
        // example, 10:59:50 to 11:00:10 gives 3600 - 3540 - 40 = 20.
        int totalS = 0;
        totalS += (vtr.EndHour - vtr.StartHour) * 60 * 60;
        totalS += (vtr.EndMinute - vtr.StartMinute) * 60;
        totalS += (vtr.EndSecond - vtr.StartSecond);
        return totalS;
    }
}
