/*
 * Fetches the content-types document lazily, on the first map lookup, from the configured
 * URLPrefix plus "/config/contenttypes.xml", asking for the constructor's locale when one is
 * given. Both getter overrides are synchronized and call init while m_inited is false. A failed
 * load installs an empty document, which leaves only the built-in topic and folder entries. It
 * also leaves m_inited false, so the next lookup retries. The source URL and the last connect
 * failure are kept for callers.
 */
package com.qualara.configsys.contenttype.internal;

import com.qualara.configsys.Config;
import com.qualara.configsys.ConfigException;
import com.qualara.configsys.internal.xml.mimetypes.Contenttypes;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class Local extends Base
{
  private String m_source;
  private ConnectException m_connectException;
  private boolean m_inited;
  private final Config m_config;
  private Locale m_locale = null;
  
	public Local(Config config) throws ConfigException
	{
	  this(config, null);
	}
	
  public Local(Config config, Locale locale) throws ConfigException
  {
    m_config = config;
    m_locale  = locale;
  }


	@Override
  protected synchronized Map<String, ContentTypeInfo> getMimetypeIndex()
	{
    if (!m_inited) 
    {
      init();
    }
    
    return super.getMimetypeIndex();

	}
	
	@Override
  protected synchronized Map<String,Set<String>> getExtensionMap()
  {
    if (!m_inited) 
    {
      init();
    }
    
    return super.getExtensionMap();
	  
  }
	
	private void init() 
  {
    // With the empty default the URL has no protocol, so new URL throws and the general catch
    // installs the empty document.
    String prefix = m_config.getPropertyValue( "URLPrefix", "" );
    InputStream in = null;
    try 
    {
      URL url = new URL( prefix + "/config/contenttypes.xml");
      m_source = url.toExternalForm();
      URLConnection urlConnection = url.openConnection();

      if(m_locale != null)
      {
        String acceptLanguage = getAcceptLanguage(m_locale);
        if(acceptLanguage != null)
        {
          urlConnection.setRequestProperty("Accept-Language", acceptLanguage);
        }
      }
      
      in = (InputStream)urlConnection.getContent();
      // The body is decoded as UTF-8 whatever charset the server declares.
      Contenttypes contenttypes = Contenttypes.unmarshal( new InputStreamReader(in, "UTF-8") );
      setContentTypes(contenttypes); // for the base class to initialize
      m_inited = true;     
    }
    catch (ConnectException eCE)
    {
      m_connectException = eCE;
      Logger.getLogger(getClass()).error("Can't connect to " + m_source );
      setContentTypes(new Contenttypes());
    }
    catch (Throwable e)
    {
      Logger.getLogger( getClass( ) ).error( "Loading configuration for ContentTypes", e );
      // Will result in use of default icon
      setContentTypes(new Contenttypes());   
    }
    finally 
    {
      try 
      {
        if (in != null) in.close();
      } 
      catch (IOException e) 
      {
        e.printStackTrace();
      }
    }
  }

	public String getSource() 
	{
		return m_source;
	}
	
	public ConnectException getConnectException() 
	{
		return m_connectException;
	}

  /**
   * Prefers language with country, then the bare language, then English unless the language is
   * already English. Locale("de","DE") gives "de-DE;q=1.0, de;q=0.8, en;q=0.2", and
   * Locale("en","US") gives "en-US;q=1.0, en;q=0.8".
   */
  protected String getAcceptLanguage(Locale locale)
  {
    StringBuilder sb = new StringBuilder();
    sb.append(locale.getLanguage()).append("-").append(locale.getCountry()).append(";q=1.0, ");
    sb.append(locale.getLanguage()).append(";q=0.8");
    if(!locale.getLanguage().equals("en"))
    {
      sb.append(", en;q=0.2");
    }
    return sb.toString();
  }
}
