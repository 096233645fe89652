/*
 * Pairs a list of VoluService items with an int layout type. The three TYPE_RECY_* constants name
 * the values 1, 2 and 3, but neither the constructor nor setType checks that type is one of them.
 * The list is kept as passed, not copied.
 */
package cn.brilelix.partybuild.data.voluntaryservice;

import java.util.List;

public class VoluServiceContainer {
    public static final int TYPE_RECY_HORIZONTAL=1;
    public static final int TYPE_RECY_GRID=2;
    public static final int TYPE_RECY_VERTICAL=3;
    private List<VoluService> mVoluService;
    private int type;

    public VoluServiceContainer(List<VoluService> voluService, int type) {
        mVoluService = voluService;
        this.type = type;
    }

    public List<VoluService> getVoluService() {
        return mVoluService;
    }

    public void setVoluService(List<VoluService> voluService) {
        mVoluService = voluService;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
