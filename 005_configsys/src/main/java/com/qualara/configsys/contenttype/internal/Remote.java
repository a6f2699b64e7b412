/*
 * Loads the content-types document once, eagerly, from the given host and hands it to
 * setContentTypes, so queries use the base class maps directly without lazy loading.
 */
package com.qualara.configsys.contenttype.internal;

import com.qualara.configsys.ConfigException;
import com.qualara.configsys.internal.xml.mimetypes.Contenttypes;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.exolab.castor.xml.Unmarshaller;
import org.xml.sax.InputSource;

public class Remote extends Base
{  
	/**
	 * Loads eagerly in the constructor; any failure, including malformed host, surfaces as
	 * ConfigException code UNEXPECTED_EXCEPTION.
	 */
	public Remote(String host) throws ConfigException {
		String sUrl = host + "/config/contenttypes.xml";
    try 
    {
      URL url = new URL(sUrl);
      URLConnection urlConnection = url.openConnection();
      // No Accept-Language header is sent, unlike the lazy local loader.
      InputStream in = (InputStream)urlConnection.getContent();
      Unmarshaller unmarshaller = new Unmarshaller(Contenttypes.class);
      Contenttypes contenttypes = 
        (Contenttypes)unmarshaller.unmarshal(new InputSource(in));
      setContentTypes(contenttypes);
    }
    catch (Throwable e)
    {
      throw new ConfigException(ConfigException.UNEXPECTED_EXCEPTION, e);
    }
	}
}
