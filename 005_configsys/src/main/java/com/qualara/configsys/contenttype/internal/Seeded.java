/*
 * Builds the content-type maps from a local XML file, the one the factory uses when unit-test
 * seeding is set, parsing it fully in the constructor with the Castor unmarshaller.
 */
package com.qualara.configsys.contenttype.internal;

import com.qualara.configsys.ConfigException;
import com.qualara.configsys.internal.xml.mimetypes.Contenttypes;

import java.io.File;
import java.io.FileInputStream;

import org.exolab.castor.xml.Unmarshaller;
import org.xml.sax.InputSource;

public class Seeded extends Base
{
  public Seeded(File contentTypesXMLFile) throws ConfigException
  {
    try 
    {
      // The whole file is parsed up front; any read or parse error becomes ConfigException code UNEXPECTED_EXCEPTION.
      FileInputStream inputStream = new FileInputStream(contentTypesXMLFile);
      // Binds the file to Contenttypes, the same type the served document is unmarshalled into.
      Unmarshaller unmarshaller = new Unmarshaller(Contenttypes.class);
      Contenttypes contenttypes = 
        (Contenttypes)unmarshaller.unmarshal(new InputSource(inputStream));
      setContentTypes(contenttypes);
    }
    catch (Throwable e)
    {
      throw new ConfigException(ConfigException.UNEXPECTED_EXCEPTION, e);
    }
  }
}
