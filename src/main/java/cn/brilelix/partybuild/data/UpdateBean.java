/*
 * Holds an update's version, description and APK path, and can be written to and rebuilt from a
 * Parcel. It has no setters, so in this class the fields are filled only from a Parcel.
 */
package cn.brilelix.partybuild.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateBean implements Parcelable {

    private String version;
    private String desc;
    private String apkPath;

    public UpdateBean() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them; changing one order without the
     * other would mix up the three strings.
     */
    protected UpdateBean(Parcel in) {
        version = in.readString();
        desc = in.readString();
        apkPath = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild instances, so its name must
     * stay.
     */
    public static final Creator<UpdateBean> CREATOR = new Creator<UpdateBean>() {
        @Override
        public UpdateBean createFromParcel(Parcel in) {
            return new UpdateBean(in);
        }

        @Override
        public UpdateBean[] newArray(int size) {
            return new UpdateBean[size];
        }
    };

    public String getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }

    public String getApkPath() {
        return apkPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(desc);
        dest.writeString(apkPath);
    }
}
