package com.atlassian.confluence.renderer.radeox.macros;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Confluence's MacroUtils, not it.
 */
public final class MacroUtils {

    private MacroUtils() {
    }

    /**
     * A new, empty velocity context for one macro rendering.
     */
    public static Map<String, Object> defaultVelocityContext() {
        return new HashMap<>();
    }
}
