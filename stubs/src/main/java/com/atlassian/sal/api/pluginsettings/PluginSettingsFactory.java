package com.atlassian.sal.api.pluginsettings;

/**
 * Stand-in for SAL's PluginSettingsFactory, not it: the plug-in takes one but calls none of its members.
 */
public class PluginSettingsFactory {
}
