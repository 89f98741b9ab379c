/*
 * Uses its own engine, which loads templates only from the classpath and discards its log, rather
 * than Confluence's configured engine.
 */
package com.atlassian.confluence.util.velocity;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.log.NullLogChute;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

import java.io.StringWriter;
import java.util.Map;

/**
 * Stand-in for Confluence's VelocityUtils, not it: renders classpath templates with Apache Velocity.
 */
public final class VelocityUtils {

    private static final VelocityEngine ENGINE = new VelocityEngine();

    static {
        ENGINE.setProperty("resource.loader", "class");
        ENGINE.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName());
        ENGINE.setProperty("runtime.log.logsystem.class", NullLogChute.class.getName());
        ENGINE.init();
    }

    private VelocityUtils() {
    }

    public static String getRenderedTemplate(String templateName, Map<String, Object> context) {
        StringWriter out = new StringWriter();
        ENGINE.getTemplate(templateName, "UTF-8").merge(new VelocityContext(context), out);
        return out.toString();
    }
}
