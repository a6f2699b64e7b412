package com.qualara.configsys.contenttype;

import com.qualara.configsys.ConfigConfiguration;
import com.qualara.configsys.ConfigException;
import com.qualara.configsys.contenttype.internal.Local;
import com.qualara.configsys.contenttype.internal.Remote;
import com.qualara.configsys.contenttype.internal.Seeded;

import java.io.File;
import java.util.Locale;

/**
 * Factory class uto create {@link ContentTypesService} instances
 */
public class ContentTypesServiceFactory
{
  // Use static member to avoid unit-test special cases in factory methods
  private static File s_contentTypesXMLFile;

  /**
   * create and return local {@link ContentTypesService} implementation, equivalent
   * to calling {@link #getLocalInstance(Locale)} with null locale.
   */
  public static ContentTypesService getLocalInstance() throws ConfigException
  {
    // A null locale means no Accept-Language header is sent for the local load.
    return getLocalInstance(null);
  }

 /**
   * @return new instance of {@link ContentTypesService} for given locale, or
   * an instance based on special unit-test seed content-types.xml
   */
  public static ContentTypesService getLocalInstance(Locale locale) throws ConfigException
  {
    // A seeded file overrides every other source, including a requested locale, until it is
    // cleared with null.
    if(s_contentTypesXMLFile != null) // unit-test special case
      return fromSeed();
       
    return new Local(new ConfigConfiguration(), locale);
  }


  public static ContentTypesService getRemoteInstance( String host )
      throws ConfigException
  {
    // The host is ignored while a seed file is set.
    if(s_contentTypesXMLFile != null) // unit-test special case
      return fromSeed();
        
    return new Remote( host );
  }

  
  /**
   * Default implementation using the supplied seed XML file 
   */
  private static ContentTypesService fromSeed() throws ConfigException
  {
    // Each call parses the seed file again; instances are not shared.
    return new Seeded(s_contentTypesXMLFile);
  }


  /**
   * Seed all content-class instances from a common file.
   * 
   * This is a testing hook only, and should NEVER be in production systems.
   */
  public static void seedUnitTestContentTypes(File contentTypesXML)
  {
    // either non-null to seed from file, or null to use full service
    s_contentTypesXMLFile = contentTypesXML;
  }
}
