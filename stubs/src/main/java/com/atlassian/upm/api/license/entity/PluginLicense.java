package com.atlassian.upm.api.license.entity;

import com.atlassian.upm.api.util.Option;

/**
 * Stand-in for UPM's PluginLicense, not it: a licence, with the error that makes it unusable, if any.
 */
public class PluginLicense {

    private final String error;

    public PluginLicense(String error) {
        this.error = error;
    }

    public Option<String> getError() {
        return error == null ? Option.<String>none() : Option.some(error);
    }
}
