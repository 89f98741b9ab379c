/*
 * Renders a Google Drive file block. execute() copies nine macro parameters into a default
 * Velocity context and renders the drive template with that context, returning the resulting
 * markup.
 */
package com.brimelio.google.drive.macros;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.macro.MacroExecutionException;
import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.confluence.util.velocity.VelocityUtils;

import java.util.Map;

public class DriveMacro implements Macro {

    @Override
    public String execute(Map<String, String> map, String body, ConversionContext conversionContext) throws MacroExecutionException {
        Map<String, Object> contextMap = MacroUtils.defaultVelocityContext();
        // A missing key falls back to an empty string, but a key present with a null value passes
        // null into the context, because containsKey rather than a null check picks the branch.
        String url = map.containsKey("url") ? map.get("url") : "";
        String editUrl = map.containsKey("editUrl") ? map.get("editUrl") : "";
        String embedUrl = map.containsKey("embedUrl") ? map.get("embedUrl") : "";
        String iconUrl = map.containsKey("iconUrl") ? map.get("iconUrl") : "";

        // When the macro omits its size, the defaults give a frame 600px tall and 100% wide;
        // supplied values pass through unchecked, e.g. "400" stays "400" without a unit.
        String height = map.containsKey("height") ? map.get("height") : "600px";
        String width = map.containsKey("width") ? map.get("width") : "100%";

        String fileName = map.containsKey("fileName") ? map.get("fileName") : "";
        String fileId = map.containsKey("fileId") ? map.get("fileId") : "";
        String mimeType = map.containsKey("mimeType") ? map.get("mimeType") : "";

        contextMap.put("url", url);
        contextMap.put("editUrl", editUrl);
        contextMap.put("embedUrl", embedUrl);
        contextMap.put("iconUrl", iconUrl);
        contextMap.put("height", height);
        contextMap.put("width", width);
        contextMap.put("fileName", fileName);
        contextMap.put("fileId", fileId);
        contextMap.put("mimeType", mimeType);
        return VelocityUtils.getRenderedTemplate("templates/google-drive-connector/drive-template.vm", contextMap);
    }

    /**
     * With no body, the body argument that execute() receives is never read.
     */
    @Override
    public BodyType getBodyType() {
        return BodyType.NONE;
    }

    /**
     * BLOCK output makes Confluence place the rendered markup as its own block instead of inline
     * within text.
     */
    @Override
    public OutputType getOutputType() {
        return OutputType.BLOCK;
    }


}
