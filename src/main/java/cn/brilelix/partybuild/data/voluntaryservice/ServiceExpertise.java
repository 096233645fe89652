/*
 * Tree of entries, each with a name, a code and child entries in data, that can travel through a
 * Parcel. Children are written and read recursively with the same CREATOR.
 */
package cn.brilelix.partybuild.data.voluntaryservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ServiceExpertise implements Parcelable {

    private String name;
    private String code;
    private List<ServiceExpertise> data;

    public ServiceExpertise() {
    }

    protected ServiceExpertise(Parcel in) {
        name = in.readString();
        code = in.readString();
        // Reads name, then code, then the child list, which is the order writeToParcel uses. A
        // null list written by writeTypedList comes back as null, not as an empty list.
        data = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<ServiceExpertise> CREATOR = new Creator<ServiceExpertise>() {
        @Override
        public ServiceExpertise createFromParcel(Parcel in) {
            return new ServiceExpertise(in);
        }

        @Override
        public ServiceExpertise[] newArray(int size) {
            return new ServiceExpertise[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public List<ServiceExpertise> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeTypedList(data);
    }
}
