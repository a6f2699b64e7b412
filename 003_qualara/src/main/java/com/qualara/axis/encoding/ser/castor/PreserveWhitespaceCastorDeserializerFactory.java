package com.qualara.axis.encoding.ser.castor;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.DeserializerFactory;
import org.apache.axis.encoding.ser.BaseDeserializerFactory;

/**
 * Factory for PreserveWhitespaceCastorDeserializer.
 */
public class PreserveWhitespaceCastorDeserializerFactory extends BaseDeserializerFactory {
    /** Field serialVersionUID */
    private static final long serialVersionUID = 3381742091570546697L;

    /**
    * Constructor PreserveWhitespaceCastorDeserializerFactory.
    * @param javaType
    * @param xmlType
    */
    public PreserveWhitespaceCastorDeserializerFactory(Class javaType, QName xmlType) {
        // The base constructor takes the deserializer class, then the XML type, then the Java
        // type, which is a different order from this constructor's parameters.
        super(PreserveWhitespaceCastorDeserializer.class, xmlType, javaType);
    }

    /**
     * Create the DeserializerFactory - the JAX-RPC specific method
     * @param javaType Class of javaBean
     * @param xmlType QName representing the deserializerType
     * @return the DeserializerFactory
     */
    public static DeserializerFactory create(Class javaType, QName xmlType) {
        // Static hook that builds the factory from only the Java type and XML type pair.
        return new PreserveWhitespaceCastorDeserializerFactory(javaType, xmlType);
    }

}
