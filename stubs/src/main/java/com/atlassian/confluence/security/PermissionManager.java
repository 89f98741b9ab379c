package com.atlassian.confluence.security;

import com.atlassian.confluence.user.ConfluenceUser;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Confluence's PermissionManager, not it: administrators are the user names it is given.
 */
public class PermissionManager {

    private final Set<String> administrators;

    public PermissionManager(Collection<String> administrators) {
        this.administrators = new HashSet<>(administrators);
    }

    /**
     * False for the anonymous user (null).
     */
    public boolean isConfluenceAdministrator(ConfluenceUser user) {
        return user != null && administrators.contains(user.getName());
    }
}
