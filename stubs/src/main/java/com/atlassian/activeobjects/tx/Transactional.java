package com.atlassian.activeobjects.tx;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for Active Objects' Transactional, not it: marks a component whose methods run in a
 * transaction.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Transactional {
}
