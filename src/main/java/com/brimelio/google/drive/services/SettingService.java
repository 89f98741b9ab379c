/*
 * Keeps one Google Drive setting row, holding an API key and client ID, through Active Objects.
 * Reads and updates both act on the first row that find returns. Either one inserts a row with ID
 * 1 when the table is empty. Read failures are logged and yield a default model, while write
 * failures are logged and rethrown as IllegalStateException.
 */
package com.brimelio.google.drive.services;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.brimelio.google.drive.activeobjects.DriveSetting;
import com.brimelio.google.drive.model.DriveSettingModel;
import com.google.common.base.Preconditions;

import net.java.ao.DBParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingService implements ISettingService 
{
    private static final Logger LOG = LoggerFactory.getLogger(SettingService.class);
    
    private static final String PLUGIN_STORAGE_KEY = "com.elitesoftsp.confluence.google.drive.plugins";
    
    private final ActiveObjects ao;
        
    private final PluginSettingsFactory pluginSettingsFactory;
    
    public SettingService(ActiveObjects ao, PluginSettingsFactory pluginSettingsFactory) {
        // A null ActiveObjects throws NullPointerException here at construction rather than on
        // first use.
        this.ao = Preconditions.checkNotNull(ao);
        
        this.pluginSettingsFactory = pluginSettingsFactory;
    }    
    
    @Override
    public DriveSettingModel getDriveSetting() {
        DriveSettingModel driveSettingModel = new DriveSettingModel();
        try
        {
            DriveSetting[] settingEntities = ao.find(DriveSetting.class);
        
            if(settingEntities != null && settingEntities.length > 0) {
                // Only the first entity is mapped, and any further rows are ignored.
                driveSettingModel = new DriveSettingModel(settingEntities[0].getID(), settingEntities[0].getGoogleApiKey(), settingEntities[0].getGoogleClientId());
            }
            else {
                // Persists the empty default model; because addDriveSetting sets its ID to 1
                // first, a failed insert still leaves the catch returning an unsaved model with ID
                // 1.
                addDriveSetting(driveSettingModel);
            }
        }
        catch(Exception ex) {
            LOG.error("Cannot get page setting", ex);
        }
        
        return driveSettingModel;
    }
    
    /**
     * Forces ID 1 on the given model before inserting; a failed insert is logged and thrown.
     */
    public DriveSettingModel addDriveSetting(DriveSettingModel setting) {
        // create a new settings.
        setting.setId(1);
        
        try {
            // ID is passed as a creation parameter so the row gets the fixed key 1; inserting
            // again with that ID would clash and surface as IllegalStateException.
            DriveSetting settingEntity = ao.create(DriveSetting.class, 
                                                   new DBParam("ID", setting.getId()));
            settingEntity.setGoogleApiKey(setting.getGoogleApiKey());
            settingEntity.setGoogleClientId(setting.getGoogleClientId());

            settingEntity.save();       
        }
        catch(Exception ex) {
            LOG.error("Cannot save page setting", ex);
            throw new IllegalStateException("Cannot save page setting", ex);
        }
        
        return setting;
    }

    @Override
    public DriveSettingModel updateDriveSetting(DriveSettingModel setting) {        
        try
        {
            DriveSetting[] settingEntities = ao.find(DriveSetting.class);
        
           // The model's own ID is not consulted, so updates always land on the first row found.
           if(settingEntities != null && settingEntities.length > 0) {
                settingEntities[0].setGoogleApiKey(setting.getGoogleApiKey());
                settingEntities[0].setGoogleClientId(setting.getGoogleClientId());
                settingEntities[0].save();                        
            }
            else {
                addDriveSetting(setting);
            }
        }
        catch(Exception ex) {
            LOG.error("Cannot update page setting", ex);
            throw new IllegalStateException("Cannot update page setting", ex);
        }
        
        // Returns the caller's model unchanged, except that the insert path sets its ID to 1.
        return setting;
    }
}
