/*
 * Realm model of a user record: two int ids, a name, a branch name, an image URL, a user type, a
 * string of parent link ids and an organ id, each with a getter and a setter.
 */
package cn.brilelix.partybuild.data;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class User extends RealmObject {

    /**
     * uid is the Realm primary key, so two stored users can't share a uid; a write with an
     * existing uid has to update that record.
     */
    @PrimaryKey
    private String uid;
    private int userId;
    private int partyMemberId;
    private String username;
    private String branchname;
    private String imgUrl;
    private String userType;
    private String parentLinkIds;
    private int organId;

    /**
     * Realm needs this public no-argument constructor to create instances.
     */
    public User() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getPartyMemberId() {
        return partyMemberId;
    }

    public void setPartyMemberId(int partyMemberId) {
        this.partyMemberId = partyMemberId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBranchname() {
        return branchname;
    }

    public void setBranchname(String branchname) {
        this.branchname = branchname;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getParentLinkIds() {
        return parentLinkIds;
    }

    public void setParentLinkIds(String parentLinkIds) {
        this.parentLinkIds = parentLinkIds;
    }

    public int getOrganId() {
        return organId;
    }

    public void setOrganId(int organId) {
        this.organId = organId;
    }
}
