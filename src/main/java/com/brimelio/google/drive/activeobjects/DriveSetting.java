/*
 * Active Objects entity for the drive_setting table, holding a Google API key and client ID of at
 * most 255 characters each.
 */
package com.brimelio.google.drive.activeobjects;

import net.java.ao.Preload;
import net.java.ao.RawEntity;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.PrimaryKey;
import net.java.ao.schema.StringLength;
import net.java.ao.schema.Table;

@Preload
@Table("drive_setting")
public interface DriveSetting extends RawEntity<Integer> {

    /**
     * No auto-increment is declared, so whoever creates a row must supply its ID.
     */
    @PrimaryKey
    @NotNull
    int getID();

    void setID(int id);

    @StringLength(255)
    String getGoogleApiKey();

    void setGoogleApiKey(String googleApiKey);

    @StringLength(255)
    String getGoogleClientId();

    void setGoogleClientId(String googleClientId);
}
