package com.qualara.security.internal.xml;

import org.castor.xml.BackwardCompatibilityContext;
import org.exolab.castor.xml.AbstractXMLNaming;
import org.exolab.castor.xml.Introspector;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLClassDescriptor;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor class descriptor for the XML bindings whose generated descriptors are missing: the fields
 * come from the bean's properties, named in camel case ("providerManager"); single values are
 * attributes, lists and beans are elements. Fields named as containers are choice groups whose
 * elements sit directly in this element.
 */
public class IntrospectedDescriptor extends XMLClassDescriptorImpl {

    /**
     * Only the first character is lower-cased: ProviderManager gives providerManager and UserID
     * gives userID.
     */
    private static final AbstractXMLNaming CAMEL_CASE = new AbstractXMLNaming() {
        public String toXMLName(String name) {
            return Character.toLowerCase(name.charAt(0)) + name.substring(1);
        }

        public String createXMLName(Class type) {
            return toXMLName(type.getSimpleName());
        }
    };

    /**
     * Single strings become attributes.
     */
    protected IntrospectedDescriptor(Class type, String... containers) {
        this(type, true, containers);
    }

    /**
     * @param stringAttributes false keeps single strings as elements (&lt;user&gt;name&lt;/user&gt;)
     */
    protected IntrospectedDescriptor(Class type, boolean stringAttributes, String... containers) {
        Introspector introspector = new Introspector();
        introspector.setInternalContext(new BackwardCompatibilityContext());
        introspector.setNaming(CAMEL_CASE);
        XMLClassDescriptor introspected;
        try {
            introspected = introspector.generateClassDescriptor(type);
        } catch (MarshalException e) {
            // A class Castor cannot introspect fails construction with an unchecked exception.
            throw new IllegalStateException(e);
        }
        // Fields with no one-argument setter or adder are dropped.
        for (XMLFieldDescriptor field : introspected.getAttributeDescriptors()) {
            if (writable(type, field.getFieldName())) {
                addFieldDescriptor(field);
            }
        }
        for (XMLFieldDescriptor field : introspected.getElementDescriptors()) {
            if (!writable(type, field.getFieldName())) {
                continue;
            }
            for (String container : containers) {
                // A container's elements sit directly in this element. The descriptor of its type
                // is loaded so Castor knows which child elements belong to it.
                if (container.equals(field.getFieldName())) {
                    ((XMLFieldDescriptorImpl) field).setContainer(true);
                    ((XMLFieldDescriptorImpl) field).setClassDescriptor(descriptorOf(field.getFieldType()));
                }
            }
            // Only single strings move to attributes; lists of strings stay elements.
            if (stringAttributes && field.getFieldType() == String.class && !field.isMultivalued()) {
                ((XMLFieldDescriptorImpl) field).setNodeType(NodeType.Attribute);
            }
            addFieldDescriptor(field);
        }
        setJavaClass(type);
        // The element name comes from the class name: a class User maps to user.
        setXMLName(CAMEL_CASE.createXMLName(type));
    }

    /** Read-only properties (isValid, getXCount, getChoiceValue) are no part of the XML. */
    private static boolean writable(Class type, String fieldName) {
        // fieldName userID becomes UserID and is looked up as setUserID or addUserID.
        String name = Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
        // getMethods includes inherited public methods, so setters of a superclass count too.
        for (java.lang.reflect.Method method : type.getMethods()) {
            if ((method.getName().equals("set" + name) || method.getName().equals("add" + name)) && method.getParameterCount() == 1) {
                return true;
            }
        }
        return false;
    }

    /** The descriptor of a bound class, found as Castor finds it: descriptors.&lt;Class&gt;Descriptor. */
    private static XMLClassDescriptor descriptorOf(Class type) {
        try {
            // For com.x.User this loads com.x.descriptors.UserDescriptor, which needs an
            // accessible no-argument constructor.
            return (XMLClassDescriptor) Class.forName(type.getPackage().getName() + ".descriptors." + type.getSimpleName() + "Descriptor")
                .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
