/*
 * Holds one activity record as plain fields with getters and setters: title, status, organizer and
 * service types, recruiting flag, start and end dates, several counts, address, photo URI and a
 * link. It extends nothing, so it is not a Realm model. Nothing checks or converts values, and
 * dates stay as raw strings.
 */
package cn.brilelix.partybuild.data.voluntaryservice;

/**
 * All state is set through setters one field at a time; there is no constructor taking values, so
 * a new instance starts with nulls and zeros.
 */
public class MicroAction {

    private int id;
    private String actiTitle;
    private String actiStatus;
    private String organizeType;
    private String serviceType1;
    /**
     * Kept as an int rather than a boolean; no method here gives its values a meaning.
     */
    private int isRecruit;
    /**
     * Start and end dates are plain strings with no parsing or format check, so comparing them
     * means comparing text.
     */
    private String actiStartDate;
    private String actiEndDate;
    /**
     * recNums, reportNums and actiNums are independent ints; nothing keeps them consistent with
     * each other or stops negative values.
     */
    private int recNums;
    private int reportNums;
    private String recStatus;
    private String serviceAddress;
    private int actiNums;
    private String actiPhotoUri;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActiTitle() {
        return actiTitle;
    }

    public void setActiTitle(String actiTitle) {
        this.actiTitle = actiTitle;
    }

    public String getActiStatus() {
        return actiStatus;
    }

    public void setActiStatus(String actiStatus) {
        this.actiStatus = actiStatus;
    }

    public String getOrganizeType() {
        return organizeType;
    }

    public void setOrganizeType(String organizeType) {
        this.organizeType = organizeType;
    }

    public String getServiceType1() {
        return serviceType1;
    }

    public void setServiceType1(String serviceType1) {
        this.serviceType1 = serviceType1;
    }

    public int getIsRecruit() {
        return isRecruit;
    }

    public void setIsRecruit(int isRecruit) {
        this.isRecruit = isRecruit;
    }

    public String getActiStartDate() {
        return actiStartDate;
    }

    public void setActiStartDate(String actiStartDate) {
        this.actiStartDate = actiStartDate;
    }

    public String getActiEndDate() {
        return actiEndDate;
    }

    public void setActiEndDate(String actiEndDate) {
        this.actiEndDate = actiEndDate;
    }

    public int getRecNums() {
        return recNums;
    }

    public void setRecNums(int recNums) {
        this.recNums = recNums;
    }

    public int getReportNums() {
        return reportNums;
    }

    public void setReportNums(int reportNums) {
        this.reportNums = reportNums;
    }

    public String getRecStatus() {
        return recStatus;
    }

    public void setRecStatus(String recStatus) {
        this.recStatus = recStatus;
    }

    public String getServiceAddress() {
        return serviceAddress;
    }

    public void setServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    public int getActiNums() {
        return actiNums;
    }

    public void setActiNums(int actiNums) {
        this.actiNums = actiNums;
    }

    public String getActiPhotoUri() {
        return actiPhotoUri;
    }

    public void setActiPhotoUri(String actiPhotoUri) {
        this.actiPhotoUri = actiPhotoUri;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints only actiTitle, so two records with the same title look the same in logs.
        return "MicroAction{" +
                "actiTitle='" + actiTitle + '\'' +
                '}';
    }
}
