/*
 * Renders the two Drive macros through the GET /macro/{name} route, where each query parameter
 * becomes a macro parameter, and checks fragments of the returned HTML rather than whole pages.
 */
package com.brimelio.google.drive;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * The two macros, rendered through the stand-in Confluence.
 */
public class MacrosTest extends StandInTest {

    @Test
    public void driveMacroEmbedsAndLinksTheFile() throws Exception {
        // The %25 in the query decodes to a literal percent sign, so width=50%25 reaches the macro
        // as 50%, which is what the iframe style check below expects.
        String html = call("GET", "/macro/google-drive?url=https://drive.test/view&editUrl=https://drive.test/edit"
                + "&embedUrl=https://drive.test/preview&iconUrl=https://drive.test/icon.png&fileName=Plan"
                + "&fileId=f1&mimeType=application/pdf&width=50%25&height=300px", null, null);
        assertTrue(html.contains("data-file-id=\"f1\" data-mime-type=\"application/pdf\""));
        assertTrue(html.contains("<a href=\"https://drive.test/view\" target=\"_blank\"><img src=\"https://drive.test/icon.png\" alt=\"\"> Plan</a>"));
        assertTrue(html.contains("<a href=\"https://drive.test/edit\""));
        assertTrue(html.contains("<iframe src=\"https://drive.test/preview\" style=\"width: 50%; height: 300px;"));
    }

    @Test
    public void sizeDefaultsApplyOnlyWhenTheKeyIsAbsent() throws Exception {
        assertTrue(call("GET", "/macro/google-drive?embedUrl=e", null, null).contains("width: 100%; height: 600px;"));
        // An empty height= still puts the key into the parameter map, with an empty value, so the
        // 600px default is skipped and the style reads height: ;.
        assertTrue(call("GET", "/macro/google-drive?embedUrl=e&height=", null, null).contains("width: 100%; height: ;"));
    }

    @Test
    public void teamDriveMacroEmbedsTheDrive() throws Exception {
        String html = call("GET", "/macro/google-team-drive?url=https://drive.test/folder&width=80%25", null, null);
        assertTrue(html.contains("<iframe src=\"https://drive.test/folder\" style=\"width: 80%; height: 600px;"));
    }
}
