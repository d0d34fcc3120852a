// Stand-in for BroadLink's gateway cycle-scene bean: slot id (< 0 = new), room scene ids run in turn, repeated cnt times (0 = unlimited).
package cn.com.broadlink.blelight.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes id, sceneIds and cnt to a Parcel and reads them back in that same order.
 */
public class BLECycleSceneInfo implements Parcelable {
    public int   id = -1;
    public int[] sceneIds = new int[0];
    public int   cnt;

    public BLECycleSceneInfo() {
    }

    protected BLECycleSceneInfo(Parcel in) {
        id = in.readInt();
        sceneIds = in.createIntArray();
        cnt = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeIntArray(sceneIds);
        dest.writeInt(cnt);
    }

    public static final Creator<BLECycleSceneInfo> CREATOR = new Creator<BLECycleSceneInfo>() {
        @Override
        public BLECycleSceneInfo createFromParcel(Parcel in) {
            return new BLECycleSceneInfo(in);
        }

        @Override
        public BLECycleSceneInfo[] newArray(int size) {
            return new BLECycleSceneInfo[size];
        }
    };
}
