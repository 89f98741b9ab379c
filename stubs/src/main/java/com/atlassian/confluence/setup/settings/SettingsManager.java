/*
 * Global settings here hold only a base URL.
 */
package com.atlassian.confluence.setup.settings;

/**
 * Stand-in for Confluence's SettingsManager, not it.
 */
public class SettingsManager {

    private final Settings globalSettings;

    public SettingsManager(String baseUrl) {
        this.globalSettings = new Settings(baseUrl);
    }

    public Settings getGlobalSettings() {
        return globalSettings;
    }
}
