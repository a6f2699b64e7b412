package com.qualara.capabilities.service;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Logger;

import com.qualara.configsys.Configuration;
import com.qualara.language.I18nText;
import com.qualara.security.schema.Service;
import com.qualara.security.schema.Services;

/**
 * The web services of the platform (services.properties: key = path below the URLPrefix).
 */
public class ServiceServices {

    private static final Logger s_logger = Logger.getLogger(ServiceServices.class);

    private static final String REGISTRY = "services.properties";

    /** @return one service entry per registered web service */
    public static Services getServices(I18nText i18nText) {
        Services services = new Services();
        for (int i = 0; i < registry().size(); i++) {
            services.addService(new Service());
        }
        return services;
    }

    /** @return the URL of the web service, or null if the key is not registered */
    public static URL getURL(String key) {
        // The registry is read again on every call; nothing is cached.
        String path = registry().getProperty(key);
        if (path == null) {
            return null;
        }
        try {
            // Plain concatenation with no separator added. A prefix "P/" and the path "x" give
            // "P/x".
            return new URL(Configuration.getPropertyValue("URLPrefix") + path);
        } catch (MalformedURLException e) {
            s_logger.error(e.toString(), e);
            return null;
        }
    }

    private static Properties registry() {
        Properties registry = new Properties();
        // A relative name, so the file is looked up beside this class in
        // com/qualara/capabilities/service.
        try (InputStream in = ServiceServices.class.getResourceAsStream(REGISTRY)) {
            registry.load(in);
        } catch (IOException e) {
            // After a read error the entries loaded so far are returned, which may be none.
            s_logger.error(e.toString(), e);
        }
        return registry;
    }
}
