package com.atlassian.plugins.rest.common.security;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for Atlassian REST's AnonymousAllowed, not it: marks a resource method open to anonymous
 * users.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface AnonymousAllowed {
}
