/*
 * Section with a title, a URL, an int count and a list of DataBean items. Each item has actiTitle,
 * actiPhotoUri, serviceType1, an int actiNums and a url.
 */
package cn.brilelix.partybuild.data.voluntaryservice;

import java.util.List;

public class VoluService {

    private String title;
    private String url;
    private int nums;
    private List<DataBean> data;

    public VoluService() {
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getNums() {
        return nums;
    }

    public List<DataBean> getData() {
        // Returns the stored list itself, which stays null if it was never set.
        return data;
    }

    /**
     * Static nested class, so items can be created without a VoluService instance.
     */
    public static class DataBean {

        private String actiTitle;
        private String actiPhotoUri;
        private String serviceType1;
        private int actiNums;
        private String url;

        public DataBean() {
        }

        public String getActiTitle() {
            return actiTitle;
        }

        public String getActiPhotoUri() {
            return actiPhotoUri;
        }

        public String getServiceType1() {
            return serviceType1;
        }

        public int getActiNums() {
            return actiNums;
        }

        public String getUrl() {
            return url;
        }
    }
}
