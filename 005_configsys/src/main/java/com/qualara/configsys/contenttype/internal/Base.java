/*
 * Answers mimetype and extension queries from two maps built out of a parsed content-types
 * document. One maps each mimetype to a ContentTypeInfo holding icon, icon URL and display name,
 * and the other maps each filename extension to the set of mimetypes that claim it. Subclasses
 * obtain the document and pass it to setContentTypes, which rebuilds both maps and adds built-in
 * topic and folder entries. Every query reads the maps through getMimetypeIndex and
 * getExtensionMap, so a subclass can override those to load on first use. Otherwise
 * setContentTypes must run before any query, since the mimetype index starts out null.
 */
package com.qualara.configsys.contenttype.internal;

import com.qualara.configsys.Configuration;
import com.qualara.configsys.contenttype.ContentTypesService;
import com.qualara.configsys.internal.xml.mimetypes.ContentType;
import com.qualara.configsys.internal.xml.mimetypes.Contenttypes;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

public abstract class Base implements ContentTypesService
{

  /**
   * Returns null both for an unknown mimetype and for the built-in topic and folder entries, which
   * carry no ContentType. Keys are the trimmed mimetype strings, so the argument must match one
   * exactly.
   */
  public ContentType getContentType(String mimetype)
  {
    ContentType result = null;
    ContentTypeInfo contentTypeInfo = getMimetypeIndex().get(mimetype);
    
    if (contentTypeInfo != null)
    {
      result = contentTypeInfo.getContentType();
    }
    
    return result;
  }
  /* (non-Javadoc)
   * @see com.qualara.configsys.contenttype.ContentTypesService#getIcon(java.lang.String)
   */
  public Icon getIcon(String mimetype)
  {
    Icon result = null;
    ContentTypeInfo contentTypeInfo = getMimetypeIndex().get(mimetype);
    
    if (contentTypeInfo != null)
    {
      result = contentTypeInfo.getIcon();
    }
    
    return result;
  }

  /* (non-Javadoc)
   * @see com.qualara.configsys.contenttype.ContentTypesService#getIconHref(java.lang.String)
   */
  public String getIconHref( String mimetype ) {
    String result = null;
    ContentTypeInfo contentTypeInfo = getMimetypeIndex().get(mimetype);
    
    if (contentTypeInfo != null)
    {
      result = contentTypeInfo.getIconHref();
    }
    
    return result;
  }

  
  /* (non-Javadoc)
   * @see com.qualara.configsys.contenttype.ContentTypesService#getTypeName(java.lang.String)
   */
  public String getTypeName(String mimetype)
  {
    String result = null;
    ContentTypeInfo contentTypeInfo = getMimetypeIndex().get(mimetype);
    
    if (contentTypeInfo != null)
    {
      result = contentTypeInfo.getTypeName();
    }
    
    return result;
  }

  
  /* (non-Javadoc)
   * @see com.qualara.configsys.contenttype.ContentTypesService#getExtensions(java.lang.String)
   */
  public String[] getExtensions(String mimetype)
  {
    ContentTypeInfo contentTypeInfo = getMimetypeIndex().get(mimetype);
    // built-in topic/folder entries carry no ContentType
    if (contentTypeInfo != null && contentTypeInfo.getContentType() != null)
    {
      return contentTypeInfo.getContentType().getExtension();
    }
    else
    {
      return new String[] {};
    }
  }

  /* (non-Javadoc)
   * @see com.qualara.configsys.contenttype.ContentTypesService#getMimetypesForExtension(java.lang.String)
   */
  public List<String> getMimetypesForExtension(String extension)
  {
    // A null extension and an extension no entry declares both yield a new, modifiable empty list.
    if (extension == null)
    {
      return new ArrayList<String>();
    }
    
    // Only one leading dot is stripped, so ".pdf" looks up "pdf", and the lookup is
    // case-sensitive.
    if (extension.startsWith("."))
    {
      extension = extension.substring(1);
    }
    
    Set<String> mimetypes = getExtensionMap().get(extension);
    
    if (mimetypes == null)
    {
      return new ArrayList<String>();
    }
    else
    {
      // The set is copied, so the list is a snapshot in no fixed order, and it is wrapped
      // read-only.
      return Collections.unmodifiableList(new ArrayList<String>(mimetypes));
    }
  }
  
  /* (non-Javadoc)
   * @see com.qualara.configsys.contenttype.ContentTypesService#ensureExtension(java.lang.String, java.lang.String)
   */
  public String ensureExtension(String fileName, String mimetype)
  {
    if (mimetype != null && fileName != null)
    {
      // Any dot anywhere in the name counts, so "report.v2" is returned unchanged. "report" with a
      // mimetype whose extensions are {"pdf", "pdfa"} becomes "report.pdf", because the first
      // listed extension is the default. A null argument, or a mimetype with no extensions, also
      // returns fileName as is.
      int lastDot = fileName.lastIndexOf('.');
      
      if (lastDot == -1)
      {
        String[] strings = getExtensions(mimetype);
        if (strings.length > 0)
          return fileName + "." + strings[0];
      }
    }
    return fileName;
  }
  
  /**
   * Starts empty, so getExtensionMap never returns null, unlike the mimetype index before
   * setContentTypes runs.
   */
  private Map<String,Set<String>> m_extensionMap = new HashMap<String,Set<String>>();
  
  protected void setContentTypes(Contenttypes contenttypes)
  {
    // Both maps are built in locals and stored only at the end. If the loop throws, for instance
    // on a content type without a mimetype, the previous maps stay in place.
    Map<String,ContentTypeInfo> mimetypeIndex = new HashMap<String,ContentTypeInfo>();
    Map<String,Set<String>> extensionMap = new HashMap<String,Set<String>>();
    ContentType[] contentTypes = contenttypes.getContentType();
    int nContentTypes = contentTypes.length;
    for (int iContentTypes = 0; iContentTypes < nContentTypes; iContentTypes++)
    {
      ContentType contentType = contentTypes[iContentTypes];
      // The index and the extension map use the same trimmed string. When two entries share a
      // mimetype, the later one replaces the earlier in the index, while the extensions of both
      // accumulate in the extension map.
      String mimeType = contentType.getMimeType().trim();
      mimetypeIndex.put(mimeType, new ContentTypeInfo(contentType));
      
      String[] extensions = contentType.getExtension();
      for (String extension : extensions)
      {
        Set<String> mimeTypes = extensionMap.get(extension);
        if (mimeTypes == null)
        {
          mimeTypes = new HashSet<String>();
          extensionMap.put(extension, mimeTypes);
        }
        mimeTypes.add(mimeType);
      }
    }
    
    // Built-in entries are added only when the document lacks them, so a document entry for the
    // same mimetype wins, and they get no extensions.
    if (mimetypeIndex.get(MIME_TOPIC) == null)
    {
      mimetypeIndex.put(MIME_TOPIC, new ContentTypeInfo("$$content/typeTopic","topic.gif"));
    }
    
    if (mimetypeIndex.get(MIME_FOLDER) == null)
    {
      mimetypeIndex.put(MIME_FOLDER, new ContentTypeInfo("$$content/typeFolder","closedFolder.gif"));
    }
    
    m_extensionMap = extensionMap;
    m_mimetypeIndex = mimetypeIndex;
  }
  
  protected Map<String,ContentTypeInfo> getMimetypeIndex()
  {
    return m_mimetypeIndex;
  }
  
  protected Map<String,Set<String>> getExtensionMap()
  {
    return m_extensionMap;
  }
  
  private Map<String, ContentTypeInfo> m_mimetypeIndex;
  
  /**
   * Either wraps a document ContentType, taking icon URL and name from it and loading the icon
   * lazily, or describes a built-in entry whose name is a text key and whose image is read from
   * the classpath under IMAGE_INJAR_PREFIX.
   */
  public class ContentTypeInfo
  {
  
    private ContentType m_contentType;
    private Icon m_icon;
    
    private String m_iconHref;
    private String m_typeName;

    public ContentTypeInfo(ContentType contentType )
    {
      m_contentType = contentType;
      m_iconHref = contentType.getSmallIcon();
      m_typeName = contentType.getDescription();
    }

    public ContentTypeInfo(String ltcName, String imageFileName)
    {
      String urlPrefix = Configuration.getPropertyValue( "URLPrefix" );
      String imageUrlPrefix = urlPrefix + "/config/icons/";
      URL resource = getClass( ).getResource( IMAGE_INJAR_PREFIX + imageFileName );
      // When the image is not on the classpath, all three fields stay null, so icon URL and type
      // name read as null and getIcon falls back to the leaf icon.
      if (resource != null) {
        m_icon = new ImageIcon(resource);
        m_iconHref = imageUrlPrefix + imageFileName;
        m_typeName = ltcName;
      }
    }
    
    public ContentType getContentType()
    {
      return m_contentType;
    }
    
    public String getIconHref(  ) {
      return m_iconHref;
    }

    /**
     * The icon is cached in m_icon once set. Document entries must give an absolute URL as their
     * small icon; a malformed one prints the trace and uses the look-and-feel leaf icon instead.
     */
    public Icon getIcon()
    {
      // Built-in entries have no ContentType, so a missing icon there uses the look-and-feel leaf
      // icon.
      if (m_icon == null && m_contentType == null)
      {
        m_icon = UIManager.getIcon("Tree.leafIcon");
      }
      else if (m_icon == null)
      {
        try
        {
          String sUrl = m_contentType.getSmallIcon();
          URL url = new URL(sUrl);
          m_icon = new ImageIcon(url);
        }
        catch(MalformedURLException e)
        {
          e.printStackTrace();
          m_icon = UIManager.getIcon("Tree.leafIcon");
        }
      }
      return m_icon;
    }

    public String getTypeName()
    {
      return m_typeName;
    }


    
    private static final String IMAGE_INJAR_PREFIX = "/com/qualara/content/";

  }

  public static final String MIME_FOLDER = "application/x-vnd.spss-pes-folder";
  public static final String MIME_TOPIC = "application/x-vnd.spss-pes-topic";

}
