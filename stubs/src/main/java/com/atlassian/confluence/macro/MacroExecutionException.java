package com.atlassian.confluence.macro;

/**
 * Stand-in for Confluence's MacroExecutionException, not it.
 */
public class MacroExecutionException extends Exception {
}
