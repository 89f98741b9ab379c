package com.atlassian.confluence.core;

/**
 * Stand-in for Confluence's ConfluenceActionSupport, not it: the result names of an action.
 */
public class ConfluenceActionSupport {

    public static final String SUCCESS = "success";
    public static final String INPUT = "input";
}
