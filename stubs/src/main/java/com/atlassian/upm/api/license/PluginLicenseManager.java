package com.atlassian.upm.api.license;

import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

/**
 * Stand-in for UPM's PluginLicenseManager, not it: the app is unpaid, with no licence, unless a test
 * gives it one.
 */
public class PluginLicenseManager {

    private PluginLicense license;

    public Option<PluginLicense> getLicense() {
        return license == null ? Option.<PluginLicense>none() : Option.some(license);
    }

    /**
     * For tests only.
     */
    public void setLicense(PluginLicense license) {
        this.license = license;
    }
}
