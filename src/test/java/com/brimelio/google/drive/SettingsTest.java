/*
 * Exercises the credential settings over HTTP: the JSON read, the form-encoded save, and the
 * Velocity admin page. The user for each request is chosen by the Basic header that call sends.
 * Each test starts with a fresh in-memory database and an unlicensed licence manager from
 * StandInTest, so no state carries over between tests.
 */
package com.brimelio.google.drive;

import com.atlassian.upm.api.license.entity.PluginLicense;

import org.json.JSONObject;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Google credentials: read and saved over REST, and shown on the admin page.
 */
public class SettingsTest extends StandInTest {

    private static final String SETTINGS = "/rest/google-drive/1.0/google-drive-connector/settings";
    private static final String SAVE = "/rest/google-drive/1.0/google-drive-connector/drive-settings";
    private static final String PAGE = "/admin/google-drive-connector/settings";

    @Test
    public void administratorSavesTrimmedCredentials() throws Exception {
        // Reading as anonymous must work on an empty database, and the query below then requires
        // exactly one settings row, with ID 1 and an empty key.
        JSONObject first = new JSONObject(call("GET", SETTINGS, null, null));
        assertEquals("", first.getString("developerKey"));
        try (Connection db = DriverManager.getConnection(databaseUrl, "sa", "");
             ResultSet row = db.createStatement().executeQuery("SELECT ID, GOOGLE_API_KEY FROM AO_B7E1C4_DRIVE_SETTING")) {
            assertTrue(row.next());
            assertEquals(1, row.getInt(1));
            assertEquals("", row.getString(2));
            assertFalse(row.next());
        }

        // Both + and %20 decode to spaces, so the stored values show that the save trims
        // surrounding whitespace.
        JSONObject answer = new JSONObject(call("PUT", SAVE, "admin", "apiKey=+key1+&clientId=%20client1%20"));
        assertTrue(answer.getBoolean("success"));
        JSONObject saved = new JSONObject(call("GET", SETTINGS, null, null));
        assertEquals("key1", saved.getString("developerKey"));
        assertEquals("client1", saved.getString("clientId"));
    }

    @Test
    public void othersChangeNothing() throws Exception {
        call("PUT", SAVE, "admin", "apiKey=key1&clientId=client1");
        // StandInTest makes only admin an administrator, so bob's save reports failure and the
        // values from the first save stay.
        assertFalse(new JSONObject(call("PUT", SAVE, "bob", "apiKey=key2&clientId=client2")).getBoolean("success"));
        JSONObject kept = new JSONObject(call("GET", SETTINGS, null, null));
        assertEquals("key1", kept.getString("developerKey"));
        assertEquals("client1", kept.getString("clientId"));
    }

    @Test
    public void validFollowsTheLicence() throws Exception {
        // With no licence the settings report invalid; a licence without an error is valid, and
        // one carrying an error is not.
        assertFalse(new JSONObject(call("GET", SETTINGS, null, null)).getBoolean("valid"));
        licenseManager.setLicense(new PluginLicense(null));
        assertTrue(new JSONObject(call("GET", SETTINGS, null, null)).getBoolean("valid"));
        licenseManager.setLicense(new PluginLicense("EXPIRED"));
        assertFalse(new JSONObject(call("GET", SETTINGS, null, null)).getBoolean("valid"));
    }

    @Test
    public void settingsPageShowsStoredValuesAndNotices() throws Exception {
        call("PUT", SAVE, "admin", "apiKey=key1&clientId=client1");
        // Still unlicensed, so the page shows the not-valid notice, with its link built from the
        // server's base URL, and an administrator sees no save restriction.
        String page = call("GET", PAGE + ".action", "admin", null);
        assertTrue(page.contains("name=\"apiKey\" value=\"key1\""));
        assertTrue(page.contains("name=\"clientId\" value=\"client1\""));
        assertTrue(page.contains("not valid. <a href=\"" + baseUrl + "/plugins/servlet/upm#manage\">"));
        assertFalse(page.contains("Only Confluence administrators"));

        licenseManager.setLicense(new PluginLicense(null));
        String userPage = call("GET", PAGE + ".action", "bob", null);
        assertFalse(userPage.contains("not valid."));
        assertTrue(userPage.contains("Only Confluence administrators can save"));

        // !default.action runs doDefault, whose form shows empty fields even after the save above.
        String form = call("GET", PAGE + "!default.action", "admin", null);
        assertTrue(form.contains("name=\"apiKey\" value=\"\""));
        assertTrue(form.contains("name=\"clientId\" value=\"\""));
    }
}
