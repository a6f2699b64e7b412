package com.qualara.configsys.internal.xml.mimetypes;

import java.util.ArrayList;
import java.util.List;

import org.exolab.castor.xml.Unmarshaller;

/**
 * Class Contenttypes: root of a ".icons" file and of contenttypes.xml, the known content types
 * and whether the server's list is the authoritative one.
 */
public class Contenttypes implements java.io.Serializable {

    private boolean _serverIsAuthoratative;
    private List<ContentType> _contentTypeList = new ArrayList<ContentType>();

    public boolean getServerIsAuthoratative() { return _serverIsAuthoratative; }
    public void setServerIsAuthoratative(boolean serverIsAuthoratative) { _serverIsAuthoratative = serverIsAuthoratative; }
    public void addContentType(ContentType contentType) { _contentTypeList.add(contentType); }
    public ContentType[] getContentType() { return _contentTypeList.toArray(new ContentType[0]); }

    public static Contenttypes unmarshal(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (Contenttypes) Unmarshaller.unmarshal(Contenttypes.class, reader);
    }
}
