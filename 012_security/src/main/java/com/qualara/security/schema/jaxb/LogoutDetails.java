package com.qualara.security.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="loginStamp" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="duration" type="{http://www.w3.org/2001/XMLSchema}duration" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "logoutDetails",
		namespace = "http://xml.qualara.com/security")
public class LogoutDetails {

    /**
     * Optional xs:dateTime attribute. A null value leaves it out.
     */
    @XmlAttribute(name = "loginStamp")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar loginStamp;
    /**
     * Optional xs:duration attribute. It is stored as given and is not worked out from loginStamp.
     */
    @XmlAttribute(name = "duration")
    protected Duration duration;

    /**
     * Gets the value of the loginStamp property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getLoginStamp() {
        return loginStamp;
    }

    /**
     * Sets the value of the loginStamp property.
     * 
     * @param value allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setLoginStamp(XMLGregorianCalendar value) {
        this.loginStamp = value;
    }

    /**
     * Gets the value of the duration property.
     * 
     * @return possible object is {@link Duration }
     * 
     */
    public Duration getDuration() {
        return duration;
    }

    /**
     * Sets the value of the duration property.
     * 
     * @param value allowed object is {@link Duration }
     * 
     */
    public void setDuration(Duration value) {
        this.duration = value;
    }

}
