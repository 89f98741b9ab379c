/*
 * Declares reading and updating the single stored Google Drive setting, each call marked
 * transactional.
 */
package com.brimelio.google.drive.services;

import com.atlassian.activeobjects.tx.Transactional;
import com.brimelio.google.drive.model.DriveSettingModel;

@Transactional
public interface ISettingService 
{
    DriveSettingModel getDriveSetting();

    DriveSettingModel updateDriveSetting(DriveSettingModel model);
}
