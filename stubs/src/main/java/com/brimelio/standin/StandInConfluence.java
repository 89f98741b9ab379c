/*
 * Boots an HTTP server that reads the plug-in descriptor and wires its modules by type, unlike
 * Confluence, which hosts plug-ins in OSGi. Entities are migrated first, and imported services
 * must already be among the beans. Components, macros, REST resources and actions are then built
 * by filling constructor parameters or setters with beans of matching types.
 */
package com.brimelio.standin;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.setup.settings.SettingsManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.util.velocity.VelocityUtils;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.sun.jersey.api.container.ContainerFactory;
import com.sun.jersey.api.core.DefaultResourceConfig;
import com.sun.jersey.api.core.PackagesResourceConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import net.java.ao.RawEntity;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for Confluence, not Confluence: loads atlassian-plugin.xml from the classpath and serves the
 * plug-in's REST resources, actions and macros on localhost. Sign-in is not rebuilt: the request's user
 * is the name in HTTP Basic authorization, its password unchecked.
 */
public final class StandInConfluence {

    private StandInConfluence() {
    }

    /**
     * Options: --port (1990), --db (an H2 file under data/), --admins (admin, comma separated).
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        options.put("--port", "1990");
        options.put("--db", "jdbc:h2:./data/confluence");
        options.put("--admins", "admin");
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (options.put(args[i], args[i + 1]) == null) {
                throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        HttpServer server = start(Integer.parseInt(options.get("--port")), options.get("--db"),
                new PluginLicenseManager(), options.get("--admins").split(","));
        System.out.println("Stand-in Confluence at http://localhost:" + server.getAddress().getPort());
    }

    /**
     * Starts the plug-in on the given port (0 for a free one) with the given licence manager.
     */
    @SuppressWarnings("unchecked")
    public static HttpServer start(int port, String jdbcUrl, PluginLicenseManager licenseManager,
                                   String... administrators) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        Element plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(StandInConfluence.class.getResourceAsStream("/atlassian-plugin.xml")).getDocumentElement();
        ActiveObjects ao = new ActiveObjects(jdbcUrl);
        List<Object> beans = new ArrayList<>(Arrays.asList(ao, new PluginSettingsFactory(), licenseManager,
                new PermissionManager(Arrays.asList(administrators)),
                new SettingsManager("http://localhost:" + server.getAddress().getPort())));

        for (Element entity : children(plugin, "entity")) {
            ao.migrate((Class<? extends RawEntity<?>>) Class.forName(entity.getTextContent().trim()));
        }
        for (Element imported : children(plugin, "component-import")) {
            if (bean(beans, Class.forName(imported.getAttribute("interface"))) == null) {
                throw new IllegalStateException("No service " + imported.getAttribute("interface"));
            }
        }
        for (Element component : children(plugin, "component")) {
            beans.add(construct(Class.forName(component.getAttribute("class")), beans));
        }

        Map<String, Macro> macros = new HashMap<>();
        for (Element macro : children(plugin, "xhtml-macro")) {
            macros.put(macro.getAttribute("name"), (Macro) construct(Class.forName(macro.getAttribute("class")), beans));
        }
        // Confluence renders macros inside page content; here any macro is reachable directly at
        // /macro/{name}, with its parameters taken from the query string, an empty body and an
        // empty conversion context.
        server.createContext("/macro/", signedIn(exchange -> {
            Macro macro = macros.get(exchange.getRequestURI().getPath().substring("/macro/".length()));
            if (macro == null) {
                send(exchange, 404, "No such macro");
            } else {
                send(exchange, 200, macro.execute(query(exchange), "", new ConversionContext() { }));
            }
        }));

        for (Element rest : children(plugin, "rest")) {
            DefaultResourceConfig config = new DefaultResourceConfig();
            config.getFeatures().put(DefaultResourceConfig.FEATURE_DISABLE_WADL, true);
            for (Element pack : children(rest, "package")) {
                for (Class<?> resource : new PackagesResourceConfig(pack.getTextContent().trim()).getRootResourceClasses()) {
                    config.getSingletons().add(construct(resource, beans));
                }
            }
            server.createContext("/rest" + rest.getAttribute("path") + "/" + rest.getAttribute("version"),
                    signedIn(ContainerFactory.createContainer(HttpHandler.class, config)::handle));
        }

        for (Element action : children(plugin, "action")) {
            String path = ((Element) action.getParentNode()).getAttribute("namespace") + "/" + action.getAttribute("name");
            server.createContext(path, signedIn(exchange -> runAction(exchange, path, action, beans)));
        }
        server.start();
        return server;
    }

    /**
     * {path}.action runs execute() and {path}!default.action doDefault() on a new action with its
     * setters filled by type; the view of the result is rendered with the action in the context.
     */
    private static void runAction(HttpExchange exchange, String path, Element action, List<Object> beans) throws Exception {
        String requested = exchange.getRequestURI().getPath();
        String method = requested.equals(path + ".action") ? "execute"
                : requested.equals(path + "!default.action") ? "doDefault" : null;
        if (method == null) {
            send(exchange, 404, "No such action");
            return;
        }
        Class<?> type = Class.forName(action.getAttribute("class"));
        Object instance = type.getConstructor().newInstance();
        for (Method setter : type.getMethods()) {
            Object value = setter.getParameterCount() == 1 && setter.getName().startsWith("set")
                    ? bean(beans, setter.getParameterTypes()[0]) : null;
            if (value != null) {
                setter.invoke(instance, value);
            }
        }
        String result = (String) type.getMethod(method).invoke(instance);
        for (Element view : children(action, "result")) {
            if (view.getAttribute("name").equals(result)) {
                Map<String, Object> context = new HashMap<>();
                context.put("action", instance);
                send(exchange, 200, VelocityUtils.getRenderedTemplate(view.getTextContent().trim(), context));
                return;
            }
        }
        send(exchange, 500, "No view for result " + result);
    }

    private interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    /**
     * Sets the user named in HTTP Basic authorization for the request; without the header it is
     * anonymous.
     */
    private static HttpHandler signedIn(Handler handler) {
        return exchange -> {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            ConfluenceUser user = null;
            if (authorization != null && authorization.startsWith("Basic ")) {
                String credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
                user = new ConfluenceUser(credentials.split(":", 2)[0]);
            }
            AuthenticatedUserThreadLocal.set(user);
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, String.valueOf(e));
            } finally {
                AuthenticatedUserThreadLocal.set(null);
            }
        };
    }

    private static Map<String, String> query(HttpExchange exchange) throws Exception {
        Map<String, String> parameters = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            parameters.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return parameters;
    }

    private static void send(HttpExchange exchange, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "text/html; charset=UTF-8" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Object construct(Class<?> type, List<Object> beans) throws Exception {
        Constructor<?> constructor = type.getConstructors()[0];
        Object[] arguments = new Object[constructor.getParameterCount()];
        for (int i = 0; i < arguments.length; i++) {
            arguments[i] = bean(beans, constructor.getParameterTypes()[i]);
        }
        return constructor.newInstance(arguments);
    }

    /**
     * Unlike Spring, which rejects several candidate beans of one type, this takes the first match
     * in list order, and no match gives null rather than a failure.
     */
    private static Object bean(List<Object> beans, Class<?> type) {
        for (Object bean : beans) {
            if (type.isInstance(bean)) {
                return bean;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        List<Element> elements = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            elements.add((Element) nodes.item(i));
        }
        return elements;
    }
}
