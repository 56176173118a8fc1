/*
 * Plain mutable holder for role data that the game fills through setters and passes to
 * WFISDK.submitExtraData or WFIAppEvents.setEvent. Nothing is checked, and getters return exactly
 * what was stored. Unset fields stay null or 0, so a real zero and an unset value look the same.
 */
package com.wf.sdk.obj;

/**
 * 角色数据：callType 0 进入游戏, 1 角色升级, 2 创建角色, 3 选择服务器
 */
public class WFUserRoleInfo {
    /**
     * Any int is stored as given; only the four codes in the class comment carry a meaning.
     */
    private int callType;
    private String roleID;
    private String roleName;
    /**
     * Text, not a number, so level 35 is set as "35"; serverID and zoneId, by contrast, are ints.
     */
    private String roleLevel;
    private int serverID;
    private String serverName;
    private int zoneId;
    private String zoneName;
    private long roleCTime;
    /**
     * Kept as text, so any number format is up to the caller.
     */
    private String vip;
    /**
     * Text like vip, so the caller decides how an amount is written.
     */
    private String remainingSum;
    /**
     * A long rather than an int, so values above 2147483647 fit.
     */
    private long powerLongValue;
    private String partyid;
    private String partyname;
    private String professionid;
    private String profession;
    private String gender;
    /**
     * Reads 0 when never set.
     */
    private int friendCount;
    /**
     * Free-form text, stored and returned unchanged.
     */
    private String ext;

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getRemainingSum() {
        return remainingSum;
    }

    public void setRemainingSum(String remainingSum) {
        this.remainingSum = remainingSum;
    }

    public long getPowerLongValue() {
        return powerLongValue;
    }

    public void setPowerLongValue(long powerLongValue) {
        this.powerLongValue = powerLongValue;
    }

    public String getPartyid() {
        return partyid;
    }

    public void setPartyid(String partyid) {
        this.partyid = partyid;
    }

    public String getPartyname() {
        return partyname;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public String getProfessionid() {
        return professionid;
    }

    public void setProfessionid(String professionid) {
        this.professionid = professionid;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
