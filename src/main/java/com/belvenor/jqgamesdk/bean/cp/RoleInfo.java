/*
 * Carries a role report for GP's player upload. In the test an empty roleId falls back to uid and
 * an empty gameServerName to gameServerId. roleLev "1" on the first report adds one extra
 * certification-check upload before entering the game, and "3" does not.
 */
package com.belvenor.jqgamesdk.bean.cp;

public class RoleInfo {
    private final String uid, roleId, roleName, roleLev, gameServerId, gameServerName;

    public RoleInfo(String uid, String roleId, String roleName, String roleLev, String gameServerId, String gameServerName) {
        this.uid = uid;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLev = roleLev;
        this.gameServerId = gameServerId;
        this.gameServerName = gameServerName;
    }

    public String getUid() {
        return uid;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLev() {
        return roleLev;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public String getGameServerName() {
        return gameServerName;
    }
}
