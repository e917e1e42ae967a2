/*
 * Plain mutable holder for the current area and role, each as an id and a display name. Nothing
 * here checks the values, so any field stays null until its setter is called.
 */
package com.belrito.zsdk.model;

/**
 * The player's current character and server (area).
 */
public class CharacterInfo {
    private String areaId;
    private String areaName;
    private String roleId;
    private String roleName;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
