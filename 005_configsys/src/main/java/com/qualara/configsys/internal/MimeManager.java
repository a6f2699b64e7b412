package com.qualara.configsys.internal;

import com.qualara.configsys.ConfigException;
import com.qualara.configsys.internal.xml.mimetypes.ContentType;
import com.qualara.configsys.internal.xml.mimetypes.Contenttypes;
import com.qualara.language.I18nText;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Represents the runtime dynamics of MIME type manager data.
 */
public interface MimeManager {

	/**
	 * Gets the ID for Large icons.
	 */
	public static final IconSize ICON_LARGE = new IconSize("L");

	/**
	 * Gets the ID for small icons.
	 */
	public static final IconSize ICON_SMALL = new IconSize("S");

	/**
	 * Gets a list of all the mime content types.
	 * @param i18nText The I18N text provider.
	 * @return A list of all the mime content types.
	 */
	Contenttypes getContentTypes(I18nText i18nText);

	/**
	 * Gets a list of all the mime content types by category.
	 * @param i18nText The I18N text provider.
	 * @param category The category to filter the results on.
	 * @return A list of all the mime content types by category.
	 */
	Contenttypes getContentTypes(I18nText i18nText, String category);

    /**
     * For each content type item, populate it to the cache.
     * @param contentType The mime type to add.
     * @throws ConfigException Thrown if a general error occurs.
     */
    public void put(ContentType contentType) throws ConfigException;

	/**
	 * Gets and icon or retrieve a default.
	 *
	 * @param out The output stream to push the icon to.
	 * @param contentType The type of the content.
	 * @param size The size of the icon.
	 * @throws ConfigException Thrown if a general error occurs.
	 */
    public void sendIcon(OutputStream out, String contentType, IconSize size) throws ConfigException;

	/**
	 * Gets and icon or retrieve a default.
	 *
	 * @param contentType The type of the content.
	 * @param out The output stream to push the icon to.
     * @throws com.qualara.configsys.ConfigException
	 */
    public void sendIcon(OutputStream out, String contentType) throws ConfigException;

	/**
	 * Writes the icon binary content.
	 *
     * @param iconData The data for the icon.
	 * @param contentType The type of the content.
     * @param type The type of the icon.
	 * @throws ConfigException Thrown if a general error occurs.
	 */
	public void putIcon(InputStream iconData, String contentType, IconSize type) throws ConfigException;

	/**
	 * Deletes all of the mime types associated with a name.
	 *
	 * @param contentType The type of the content.
	 * @throws ConfigException Thrown if a general error occurs.
	 */
	public void delete(String contentType) throws ConfigException;

	/**
	 * Deletes the content associated with MIME type and icon size.
	 *
	 * @param contentType The type of the content.
	 * @param type The type of the icon.
	 * @throws ConfigException Thrown if a general error occurs.
	 */
	public void deleteIcon(String contentType, IconSize type) throws ConfigException;
	
	/**
	 * Instructs the engine to dump its cache with the result that a data hit will
	 * need to be made.
	 */
	public void invalidateCache();

    /**
     * Identifies the size of an icon, such as ICON_SMALL or ICON_LARGE.
     */
    public class IconSize {
    	private String	m_id;
    	protected IconSize(String id) {
    		m_id = id;
    	}
    	public String getId() {
    		return m_id;
    	}
    }
}
