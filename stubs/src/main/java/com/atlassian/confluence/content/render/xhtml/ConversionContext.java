package com.atlassian.confluence.content.render.xhtml;

/**
 * Stand-in for Confluence's ConversionContext, not it: the page context a macro renders in.
 */
public interface ConversionContext {
}
