/*
 * Gives every test its own server and database. start runs before each test with a newly numbered
 * H2 in-memory database, so no rows leak between tests, and stop shuts the server down afterwards.
 * Subclasses send every request through call, which fails the test on any status other than 200.
 */
package com.brimelio.google.drive;

import com.atlassian.upm.api.license.PluginLicenseManager;
import com.brimelio.standin.StandInConfluence;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;

/**
 * Boots the stand-in Confluence with this plug-in on a free port and an empty in-memory database.
 */
public abstract class StandInTest {

    /**
     * This is static so the count keeps rising across test instances, which JUnit creates anew for
     * each test.
     */
    private static int databases;

    protected final PluginLicenseManager licenseManager = new PluginLicenseManager();
    protected String databaseUrl;
    protected String baseUrl;
    private HttpServer server;

    @Before
    public void start() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
        // so a test can open its own connection later and still see the plug-in's tables.
        databaseUrl = "jdbc:h2:mem:test" + (++databases) + ";DB_CLOSE_DELAY=-1";
        // Port 0 lets the system pick a free port; only admin is an administrator.
        server = StandInConfluence.start(0, databaseUrl, licenseManager, "admin");
        baseUrl = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Sends the request as the given user (null for anonymous) with an optional form, expects 200 and
     * returns the body.
     */
    protected String call(String method, String path, String user, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        connection.setRequestMethod(method);
        if (user != null) {
            // The password part is a fixed x, because the server reads only the name.
            String credentials = Base64.getEncoder().encodeToString((user + ":x").getBytes(StandardCharsets.UTF_8));
            connection.setRequestProperty("Authorization", "Basic " + credentials);
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, connection.getResponseCode());
        // The \\A delimiter makes next() return the whole stream as one token; an empty body has
        // no token, which is why the empty-string branch exists.
        try (Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return body.hasNext() ? body.next() : "";
        }
    }
}
