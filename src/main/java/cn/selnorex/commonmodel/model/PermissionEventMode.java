package cn.selnorex.commonmodel.model;

import java.util.List;

/**
 * Posted on EventBus when the user grants permissions, with the permissions granted.
 */
public class PermissionEventMode {
    private List<String> permissions;

    public PermissionEventMode(List<String> permissions) {
        this.permissions = permissions;
    }

    public boolean containPermission(String permission) {
        return permissions != null && permissions.contains(permission);
    }
}
