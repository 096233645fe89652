/*
 * Plain data holder for one picture folder: its name, directory path, cover image path and picture
 * count, all filled in through setters.
 */
package cn.brilelix.partybuild.picture.data;

public class PicFolderItem {
    private String name;
    private String dirPath;
    private String coverImagePath;
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getCoverImagePath() {
        return coverImagePath;
    }

    public void setCoverImagePath(String coverImagePath) {
        this.coverImagePath = coverImagePath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
