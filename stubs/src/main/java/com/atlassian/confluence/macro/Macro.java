package com.atlassian.confluence.macro;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;

import java.util.Map;

/**
 * Stand-in for Confluence's Macro, not it: a macro turns its parameters into HTML.
 */
public interface Macro {

    enum BodyType { NONE }

    enum OutputType { BLOCK }

    String execute(Map<String, String> parameters, String body, ConversionContext context) throws MacroExecutionException;

    BodyType getBodyType();

    OutputType getOutputType();
}
