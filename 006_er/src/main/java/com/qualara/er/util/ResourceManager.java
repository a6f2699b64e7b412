package com.qualara.er.util;

import com.qualara.er.ERConstants;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the localized texts of the error bundle (resources/Error.properties).
 */
public class ResourceManager implements ERConstants
{
    private static final ResourceManager INSTANCE = new ResourceManager();

    private static ERLogger logger = new ERLogger("ResourceManager.class");

    public static ResourceManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * @return the text of the key in the locale's error bundle, or the key itself if there is none
     */
    public String getLocalizedErrorMessage(String key, Locale locale)
    {
        try
        {
            // A null locale means the JVM default locale. The bundle name is the path constant
            // followed by the file constant.
            return ResourceBundle.getBundle(ERROR_PROPERTIES_FILE_PATH + ERROR_PROPERTIES_FILE,
                    locale == null ? Locale.getDefault() : locale).getString(key);
        }
        catch (MissingResourceException e)
        {
            // A missing bundle and a missing key both end here, so callers get the key back. A
            // null key is not caught.
            logger.logWarn("No error text for " + key);
            return key;
        }
    }
}
