/*
 * Renders a Team Drive block by copying the url, height and width macro parameters into a default
 * Velocity context and rendering the team drive template with it.
 */
package com.brimelio.google.drive.macros;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.macro.MacroExecutionException;
import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.confluence.util.velocity.VelocityUtils;

import java.util.Map;

public class TeamDriveMacro implements Macro {

    @Override
    public String execute(Map<String, String> map, String body, ConversionContext conversionContext) throws MacroExecutionException {
        Map<String, Object> contextMap = MacroUtils.defaultVelocityContext();
        // Absent keys give an empty URL and a 600px by 100% frame; a key present with a null value
        // passes null into the context.
        String url = map.containsKey("url") ? map.get("url") : "";
        String height = map.containsKey("height") ? map.get("height") : "600px";
        String width = map.containsKey("width") ? map.get("width") : "100%";

        contextMap.put("url", url);
        contextMap.put("height", height);
        contextMap.put("width", width);
        return VelocityUtils.getRenderedTemplate("templates/google-drive-connector/team-drive-template.vm", contextMap);
    }

    /**
     * The macro takes no body, and BLOCK output places it on its own rather than inline.
     */
    @Override
    public BodyType getBodyType() {
        return BodyType.NONE;
    }

    @Override
    public OutputType getOutputType() {
        return OutputType.BLOCK;
    }


}
