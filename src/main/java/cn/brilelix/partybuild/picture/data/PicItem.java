/*
 * One picture, identified by its file path, that can travel in Intents as a Parcelable. Name, path
 * and file id are written to the parcel and read back in that same order; equals and hashCode use
 * the path alone.
 */
package cn.brilelix.partybuild.picture.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PicItem implements Parcelable {
    private String name;
    private String path;
    private int fileId;

    public PicItem() {
    }

    public PicItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    /**
     * Must read in exactly the order writeToParcel writes: name, path, fileId. Changing one side
     * alone breaks items passed between screens.
     */
    protected PicItem(Parcel in) {
        name = in.readString();
        path = in.readString();
        fileId = in.readInt();
    }

    public static final Creator<PicItem> CREATOR = new Creator<PicItem>() {
        @Override
        public PicItem createFromParcel(Parcel in) {
            return new PicItem(in);
        }

        @Override
        public PicItem[] newArray(int size) {
            return new PicItem[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    // selection lists come back from the preview as copies, so items are the same picture when the path is
    @Override
    public boolean equals(Object o) {
        // An item whose path is null equals no item.
        return o instanceof PicItem && path != null && path.equals(((PicItem) o).path);
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0; equal paths give equal hashes, which matches equals.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(fileId);
    }
}
