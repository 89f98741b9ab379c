/*
 * Carries one Drive settings record: an ID plus a Google API key and client ID. The settings
 * action and the REST resource use it to read and write these values. Setters and getters both
 * turn null into an empty string and trim whitespace, so the getters never return null. toJson()
 * exposes the values under the keys id, apiKey and clientId.
 */
package com.brimelio.google.drive.model;

import org.json.JSONException;
import org.json.JSONObject;

public class DriveSettingModel {

    private int id;
    private String googleApiKey;
    private String googleClientId;

    /**
     * Defaults to ID 1, the same ID the REST resource saves with, and empty key and client ID.
     */
    public DriveSettingModel() {
        this.setId(1);
        this.setGoogleApiKey("");
        this.setGoogleClientId("");
    }

    public DriveSettingModel(int id, String googleApiKey, String googleClientId) {
        this.setId(id);
        this.setGoogleClientId(googleClientId);
        this.setGoogleApiKey(googleApiKey);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGoogleApiKey() {
        // Repairs a null field on read, so callers can use the result without a null check; e.g. "
        // abc " comes back as "abc".
        if (googleApiKey == null) {
            googleApiKey = "";
        }

        return googleApiKey.trim();
    }

    public void setGoogleApiKey(String googleApiKey) {
        if (googleApiKey == null) {
            googleApiKey = "";
        }
        this.googleApiKey = googleApiKey.trim();
    }

    public String getGoogleClientId() {
        if (googleClientId == null) {
            googleClientId = "";
        }

        return googleClientId.trim();
    }

    public void setGoogleClientId(String googleClientId) {
        if (googleClientId == null) {
            googleClientId = "";
        }
        this.googleClientId = googleClientId.trim();
    }

    public JSONObject toJson() {
        JSONObject thisObject = new JSONObject();
        try {

            thisObject.put("id", this.getId());
            thisObject.put("apiKey", this.getGoogleApiKey());
            thisObject.put("clientId", this.getGoogleClientId());
        } catch (JSONException ignored) {
        }

        return thisObject;
    }


}
