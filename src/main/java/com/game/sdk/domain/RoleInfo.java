/*
 * A plain holder the game fills through setters before calling GameSDKApi.getRoleInfo.
 * RoleInfoTask copies each getter into the request JSON under a key of the same name, and a null
 * value leaves that key out. Every field is a String, so level and VIP are sent as text.
 */
package com.game.sdk.domain;

/**
 * 游戏上报的角色信息
 */
public class RoleInfo {
    private String roleName;
    private String roleVIP;
    private String roleLevel;
    private String serverID;
    private String serverName;
    private String roleID;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleVIP() {
        return roleVIP;
    }

    public void setRoleVIP(String roleVIP) {
        this.roleVIP = roleVIP;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    /**
     * Null fields print as 'null' inside the quotes, for example roleName='null'.
     */
    @Override
    public String toString() {
        return "RoleInfo{" +
                "roleName='" + roleName + '\'' +
                ", roleVIP='" + roleVIP + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleID='" + roleID + '\'' +
                '}';
    }
}
