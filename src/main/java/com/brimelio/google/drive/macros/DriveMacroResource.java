/*
 * Serves a REST resource under /google-drive-connector with two calls. An anonymous GET returns
 * the stored Google API key, client ID and a licence-validity flag as JSON. A PUT saves a new key
 * and client ID when the caller is a Confluence administrator. The settings service, permission
 * manager and licence manager arrive through the constructor and are shared by both calls. The PUT
 * reports its outcome only through a success flag in a 200 response.
 */
package com.brimelio.google.drive.macros;

import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.brimelio.google.drive.model.DriveSettingModel;
import com.brimelio.google.drive.services.ISettingService;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/google-drive-connector")
public class DriveMacroResource {

    private static final Logger LOG = LoggerFactory.getLogger(DriveMacroResource.class);
    private static final String PLUGIN_STORAGE_KEY = "com.elitesoftsp.confluence.google.drive.plugins";

    private ISettingService settingService;
    private PermissionManager permissionManager;
    private PluginLicenseManager licenseManager;

    public DriveMacroResource(ISettingService settingService,
                              PermissionManager permissionManager,
                              PluginLicenseManager licenseManager) {
        this.settingService = settingService;
        this.permissionManager = permissionManager;
        this.licenseManager = licenseManager;
    }

    /**
     * Marked anonymous-allowed, so no login is needed to read these values; "valid" comes from the
     * licence check alone, without the localhost shortcut used by the settings page action.
     */
    @GET
    @AnonymousAllowed
    @Path("settings")
    @Produces({MediaType.APPLICATION_JSON})
    public Response getGoogleAPIConfigure() {
        JSONObject thisObject = new JSONObject();
        try {
            DriveSettingModel driveSettingModel = settingService.getDriveSetting();
            thisObject.put("developerKey",driveSettingModel.getGoogleApiKey());
            thisObject.put("clientId",driveSettingModel.getGoogleClientId());
            thisObject.put("valid",isValidConfiguration());
        } catch (JSONException e) {
            LOG.error("Unable to create a JSON object based on this object", e);
        }

        return Response.ok(thisObject.toString()).build();
    }

    /**
     * Reads form-encoded apiKey and clientId; a field left out of the request arrives as an empty
     * string because of the default value, never as null.
     */
    @PUT
    @Path("drive-settings")
    @Produces({MediaType.APPLICATION_JSON})
    public Response updateDriveSettings(@FormParam("apiKey") @DefaultValue("") String apiKey,
                                       @FormParam("clientId") @DefaultValue("") String clientId) {
        boolean success = true;
        try {
            // Non-administrators get success false and the settings service is never called.
            if (isAdministrator()) {
                // The model always carries ID 1, so every save hands the service the same
                // single-record ID.
                DriveSettingModel settingModel = new DriveSettingModel(1,apiKey,clientId);
                settingService.updateDriveSetting(settingModel);
            } else {
                success = false;
            }
        } catch (Exception ex) {
            success = false;
            LOG.error("Fail to update drive setting", ex.getMessage());
        }

        JSONObject thisObject = new JSONObject();
        try {

            thisObject.put("success", success);
        } catch (JSONException e) {
            LOG.error("Unable to create a JSON object based on this object", e);
        }
        return Response.ok(thisObject.toString()).build();
    }

    private boolean isAdministrator() {
        ConfluenceUser confluenceUser = AuthenticatedUserThreadLocal.get();
        return permissionManager.isConfluenceAdministrator(confluenceUser);
    }

    /**
     * True only when a licence is present and reports no error; any exception from the licence
     * manager gives false.
     */
    private boolean isValidConfiguration() {
        boolean isValid = false;
        try {
            if (licenseManager.getLicense().isDefined()) {
                PluginLicense pluginLicense = licenseManager.getLicense().get();
                if (!pluginLicense.getError().isDefined()) {
                    isValid = true;
                }
            }
        } catch (Exception e) {
        }
        return isValid;
    }
}
