package com.norvidor.ble.fastcon.light.websocket.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvidor.ble.fastcon.light.db.data.DeviceInfo;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.util.EAppUtils;

/**
 * Parcelable subscription entry for one device endpoint, carried to the WebSocket service in an
 * intent. The device constructor converts the short did and the type through EAppUtils and reads
 * the gateway did and token from storage, so every entry built at the same time carries the same
 * gateway credentials.
 */
public class DataDevPush implements Parcelable {
    public String endpointId;
    public String gatewayId;
    public String pid;
    public String token;

    public DataDevPush() {
    }

    public DataDevPush(DeviceInfo devInfo) {
        endpointId = EAppUtils.shortDid2Long(devInfo.did);
        pid = EAppUtils.type2Pid(devInfo.type);
        gatewayId = StorageHelper.readGatewayDidToken().did;
        token = StorageHelper.readGatewayDidToken().token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.endpointId);
        dest.writeString(this.gatewayId);
        dest.writeString(this.pid);
        dest.writeString(this.token);
    }

    /**
     * Fields must be read in the same order writeToParcel writes them; reordering one side without
     * the other swaps the values.
     */
    protected DataDevPush(Parcel in) {
        this.endpointId = in.readString();
        this.gatewayId = in.readString();
        this.pid = in.readString();
        this.token = in.readString();
    }

    public static final Parcelable.Creator<DataDevPush> CREATOR = new Parcelable.Creator<DataDevPush>() {
        @Override
        public DataDevPush createFromParcel(Parcel source) {
            return new DataDevPush(source);
        }

        @Override
        public DataDevPush[] newArray(int size) {
            return new DataDevPush[size];
        }
    };
}
