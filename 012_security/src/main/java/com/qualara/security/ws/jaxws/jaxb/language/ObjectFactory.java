/*
 * Registry that JAXB uses to create ClientAcceptLanguage instances for the headers package.
 */
package com.qualara.security.ws.jaxws.jaxb.language;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ClientAcceptLanguage }
     * 
     */
    public ClientAcceptLanguage createClientAcceptLanguage() {
        return new ClientAcceptLanguage();
    }

}
