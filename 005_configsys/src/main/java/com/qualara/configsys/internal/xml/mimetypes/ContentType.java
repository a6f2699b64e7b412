package com.qualara.configsys.internal.xml.mimetypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Class ContentType: a MIME type, its description, icons and file extensions.
 */
public class ContentType implements java.io.Serializable {

    private String _mimeType;
    private String _description;
    private String _smallIcon;
    private String _largeIcon;
    private List<String> _extensionList = new ArrayList<String>();

    public String getMimeType() { return _mimeType; }
    public void setMimeType(String mimeType) { _mimeType = mimeType; }
    public String getDescription() { return _description; }
    public void setDescription(String description) { _description = description; }
    public String getSmallIcon() { return _smallIcon; }
    public void setSmallIcon(String smallIcon) { _smallIcon = smallIcon; }
    public String getLargeIcon() { return _largeIcon; }
    public void setLargeIcon(String largeIcon) { _largeIcon = largeIcon; }
    public void addExtension(String extension) { _extensionList.add(extension); }
    public String[] getExtension() { return _extensionList.toArray(new String[0]); }
}
