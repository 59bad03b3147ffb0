/*
 * Serializable bean holding one game-side report about the player's role, server, guild and
 * currency, passed to TWUser.submitExtraData. dataType selects the kind of report from the TYPE_
 * constants, and eventType names the event when the kind is a custom one. Getters and setters only
 * copy fields, with no checks and no derived values, so unset ints and longs read 0 and unset
 * Strings read null.
 */
package com.eltator.game.sdk;

import java.io.Serializable;

/**
 * Identifiers are typed unevenly: userID, vip and the guild and profession role ids are int, while
 * roleID, serverID, guildId and roleLevel are String, so a receiver must handle each by its own
 * type.
 */
public class TWUserExtraData implements Serializable {

    /**
     * 选择服
     */
    public static final int TYPE_SELECT_SERVER = 1;
    /**
     * 创建角色
     */
    public static final int TYPE_CREATE_ROLE = 2;
    /**
     * 进入游戏
     */
    public static final int TYPE_ENTER_GAME = 3;
    /**
     * 升级
     */
    public static final int TYPE_LEVEL_UP = 4;
    /**
     * 退出游戏
     */
    public static final int TYPE_EXIT_GAME = 5;
    /**
     * 自定义事件
     */
    public static final int TYPE_DEFINED_EVENT = 6;


    /**
     * Held as int, so a user id above 2147483647 cannot be stored here.
     */
    private int userID;
    private String profession;
    private int professionid;
    private String gender;
    private int roleGender;
    /**
     * No unit is fixed in code for these long time values, so sender and receiver must agree on
     * one.
     */
    private long totalOnlineTime;
    private String roleID;
    /**
     * roleCreateTime (long) and rct (String) are separate fields; setting one leaves the other
     * unchanged, so a receiver reading only one may find it unset.
     */
    private long roleCreateTime;
    private String roleName;
    /**
     * roleLevel is text, so a level like "35" is passed on as given and is never parsed or
     * compared here.
     */
    private String roleLevel;
    private long roleGradeUTime;
    private String serverName;
    private String serverID;
    /**
     * Amounts such as moneyNum, totalPayAmount and balance are kept as text, so formatting like
     * "12.50" survives exactly as the caller wrote it.
     */
    private String moneyNum;
    private String totalPayAmount;
    private String guildName;
    private String guildId;
    /**
     * guildroleid is an int distinct from the String guildId above; each has its own getter and
     * setter, and neither is filled from the other.
     */
    private int guildroleid; // 公会的id
    private int professionroleid; //职业的id
    private String guildLevel;
    private String guildLeader;
    private String guildrolename; //公会的名字
    private int vip;
    private String serverPlatform;
    private String balance;
    private String professionrolename; //职业的名字
    /**
     * Held as long, so values above the int limit still fit.
     */
    private long power; //玩家的战斗力
    private String roleGradeDesc;
    private String additionalParameters;//额外参数
    /**
     * Any int is accepted, and nothing limits it to the six TYPE_ codes:
     * setDataType(TYPE_LEVEL_UP) stores 4, and setDataType(9) stores 9 unchanged.
     */
    private int dataType;
    private String eventType;//客户自定义事件标识
    private String rct; //角色创建时间


    public String getAdditionalParameters() {
        return additionalParameters;
    }

    public String getBalance() {
        return balance;
    }

    public int getDataType() {
        return dataType;
    }

    public String getEventType() {
        return eventType;
    }

    /**
     * Text gender is deprecated; roleGender holds an int form, and the two fields are not linked.
     */
    @Deprecated
    public String getGender() {
        return gender;
    }

    public String getGuildId() {
        return guildId;
    }

    public String getGuildLeader() {
        return guildLeader;
    }

    public String getGuildLevel() {
        return guildLevel;
    }

    public String getGuildName() {
        return guildName;
    }

    public int getGuildroleid() {
        return guildroleid;
    }

    public String getGuildrolename() {
        return guildrolename;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public long getPower() {
        return power;
    }

    public String getProfession() {
        return profession;
    }

    public int getProfessionid() {
        return professionid;
    }

    public int getProfessionroleid() {
        return professionroleid;
    }

    public String getProfessionrolename() {
        return professionrolename;
    }

    public String getRct() {
        return rct;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public int getRoleGender() {
        return roleGender;
    }

    public String getRoleGradeDesc() {
        return roleGradeDesc;
    }

    public long getRoleGradeUTime() {
        return roleGradeUTime;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerPlatform() {
        return serverPlatform;
    }

    public long getTotalOnlineTime() {
        return totalOnlineTime;
    }

    public String getTotalPayAmount() {
        return totalPayAmount;
    }

    public int getUserID() {
        return userID;
    }

    public int getVip() {
        return vip;
    }

    /**
     * additionalParameters is free text passed through unchanged; any structure inside it is up to
     * the caller.
     */
    public void setAdditionalParameters(String additionalParameters) {
        this.additionalParameters = additionalParameters;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Per the field's own note this identifies a custom event; it is stored the same way whatever
     * dataType holds.
     */
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    @Deprecated
    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public void setGuildLeader(String guildLeader) {
        this.guildLeader = guildLeader;
    }

    public void setGuildLevel(String guildLevel) {
        this.guildLevel = guildLevel;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public void setGuildroleid(int guildroleid) {
        this.guildroleid = guildroleid;
    }

    public void setGuildrolename(String guildrolename) {
        this.guildrolename = guildrolename;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setProfessionid(int professionid) {
        this.professionid = professionid;
    }

    public void setProfessionroleid(int professionroleid) {
        this.professionroleid = professionroleid;
    }

    public void setProfessionrolename(String professionrolename) {
        this.professionrolename = professionrolename;
    }

    public void setRct(String rct) {
        this.rct = rct;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    public void setRoleGradeDesc(String roleGradeDesc) {
        this.roleGradeDesc = roleGradeDesc;
    }

    public void setRoleGradeUTime(long roleGradeUTime) {
        this.roleGradeUTime = roleGradeUTime;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerPlatform(String serverPlatform) {
        this.serverPlatform = serverPlatform;
    }

    public void setTotalOnlineTime(long totalOnlineTime) {
        this.totalOnlineTime = totalOnlineTime;
    }

    public void setTotalPayAmount(String totalPayAmount) {
        this.totalPayAmount = totalPayAmount;
    }


    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }


}
