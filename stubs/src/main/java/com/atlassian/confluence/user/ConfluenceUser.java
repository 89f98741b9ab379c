package com.atlassian.confluence.user;

/**
 * Stand-in for Confluence's ConfluenceUser, not it: a signed-in user's name.
 */
public class ConfluenceUser {

    private final String name;

    public ConfluenceUser(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
