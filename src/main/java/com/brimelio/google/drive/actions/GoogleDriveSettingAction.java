/*
 * Backs the Google Drive settings page. Confluence injects its services through the setters, and
 * execute() fills the licence flag, the admin flag and the stored Google API key and client ID.
 * The page then reads these back through the getters. doDefault() only returns INPUT and computes
 * none of them, so the getters give false or null unless execute() has run on this instance first.
 */
package com.brimelio.google.drive.actions;

import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.setup.settings.SettingsManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.brimelio.google.drive.model.DriveSettingModel;
import com.brimelio.google.drive.services.ISettingService;

import org.apache.log4j.Logger;

public class GoogleDriveSettingAction extends ConfluenceActionSupport {

    private static final Logger logger = Logger.getLogger(GoogleDriveSettingAction.class);
    private static final String PLUGIN_STORAGE_KEY = "com.elitesoftsp.confluence.google.drive.plugins";

    private SettingsManager settingsManager;
    private PermissionManager permissionManager;
    private PluginSettingsFactory pluginSettingsFactory;
    private PluginLicenseManager pluginLicenseManager;
    private ISettingService settingService;

    private boolean isSystemAdmin;
    private boolean isValidLicence;
    private String apiKey;
    private String clientId;

    public String getBaseUrl() {
        return settingsManager.getGlobalSettings().getBaseUrl();
    }

    public void setSettingsManager(SettingsManager settingsManager) {
        this.settingsManager = settingsManager;
    }

    public void setPermissionManager(PermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }

    public void setPluginSettingsFactory(PluginSettingsFactory pluginSettingsFactory) {
        this.pluginSettingsFactory = pluginSettingsFactory;
    }

    public void setSettingService(ISettingService settingService) {
        this.settingService = settingService;
    }

    public void setPluginLicenseManager(PluginLicenseManager pluginLicenseManager) {
        this.pluginLicenseManager = pluginLicenseManager;
    }

    public boolean getIsSystemAdmin() {
        return isSystemAdmin;
    }

    public boolean getValidLicence() {
        return isValidLicence;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Builds the plugin manager link from the global base URL; any exception while reading it
     * yields an empty string, so the page still renders.
     */
    public String getUpmUrl() {
        try {
            return settingsManager.getGlobalSettings().getBaseUrl() + "/plugins/servlet/upm#manage";
        } catch (Exception ex) {
            return "";
        }
    }

    public String doDefault() throws Exception {
        return INPUT;
    }

    /**
     * Order matters only in that all four fields must be set before SUCCESS hands control to the
     * view; the model from the settings service is used without a null check, so the service must
     * return one.
     */
    public String execute() throws Exception {
        isValidLicence = isValidLicense();
        isSystemAdmin = isSystemAdmin();

        DriveSettingModel settingModel = settingService.getDriveSetting();
        apiKey = settingModel.getGoogleApiKey();
        clientId = settingModel.getGoogleClientId();

        return SUCCESS;
    }

    /**
     * A base URL containing localhost:8080/confluence counts as licensed without asking the
     * licence manager. Otherwise the result is true only when a licence is present and carries no
     * error. Any exception inside the try, including a null base URL hitting contains(), leaves
     * the result false.
     */
    private boolean isValidLicense() {
        String baseURL = getBaseUrl();
        boolean isValid = false;
        try {

            if (baseURL.contains("localhost:8080/confluence")) {
                isValid = true;
            } else if (pluginLicenseManager.getLicense().isDefined()) {
                PluginLicense pluginLicense = pluginLicenseManager.getLicense().get();
                if (!pluginLicense.getError().isDefined()) {
                    isValid = true;
                }
            }
        } catch (Exception e) {
        }
        return isValid;
    }

    /**
     * Checks the user bound to the current request thread; an anonymous request passes a null user
     * straight to the permission manager.
     */
    private boolean isSystemAdmin() {
        ConfluenceUser confluenceUser = AuthenticatedUserThreadLocal.get();
        return permissionManager.isConfluenceAdministrator(confluenceUser);
    }
}
