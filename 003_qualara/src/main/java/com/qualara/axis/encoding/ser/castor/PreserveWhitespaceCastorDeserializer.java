package com.qualara.axis.encoding.ser.castor;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.DeserializationContext;
import org.apache.axis.encoding.ser.castor.CastorDeserializer;
import org.apache.axis.message.MessageElement;
import org.exolab.castor.xml.Unmarshaller;
import org.xml.sax.SAXException;

/**
 * Castor deserializer that keeps the white space of text values (passwords, descriptions) as sent,
 * and resolves class descriptors through one thread-safe resolver shared by all requests.
 */
public class PreserveWhitespaceCastorDeserializer extends CastorDeserializer {
    private static final long serialVersionUID = 1L;

    /**
     * One resolver serves every instance and every request thread at once, so it must stay the
     * thread-safe kind.
     */
    private static final XMLClassDescriptorResolverThreadSafe RESOLVER = new XMLClassDescriptorResolverThreadSafe();

    public PreserveWhitespaceCastorDeserializer(Class javaType, QName xmlType) {
        super(javaType, xmlType);
    }

    /**
     * Unmarshals the element just ended into the Java type; a Castor error becomes a SAXException.
     */
    public void onEndElement(String namespace, String localName, DeserializationContext context)
            throws SAXException {
        try {
            MessageElement msgElem = context.getCurElement();
            // When there is no current element, value keeps whatever it held before.
            if (msgElem != null) {
                // A new Unmarshaller is made for each element, so none of its settings are shared
                // between requests.
                Unmarshaller unmarshaller = new Unmarshaller(javaType);
                // Without this, leading and trailing spaces in text values such as passwords could
                // be lost.
                unmarshaller.setWhitespacePreserve(true);
                unmarshaller.setResolver(RESOLVER);
                value = unmarshaller.unmarshal(msgElem.getAsDOM());
            }
        } catch (Exception exp) {
            throw new SAXException(exp);
        }
    }
}
