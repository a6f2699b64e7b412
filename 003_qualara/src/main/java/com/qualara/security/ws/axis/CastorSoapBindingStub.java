package com.qualara.security.ws.axis;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.encoding.ser.castor.CastorSerializerFactory;

import com.qualara.axis.encoding.ser.castor.PreserveWhitespaceCastorDeserializerFactory;

/**
 * Base of the Axis client stubs of the security services: each operation is one wrapped
 * document/literal call, {http://xml.qualara.com/security/remote}operation, whose parts are the
 * Castor beans of com.qualara.security.schema (elements of http://xml.qualara.com/security).
 */
abstract class CastorSoapBindingStub extends org.apache.axis.client.Stub {
    static final String REMOTE_NS = "http://xml.qualara.com/security/remote";
    static final String SCHEMA_NS = "http://xml.qualara.com/security";

    CastorSoapBindingStub(URL endpointURL, javax.xml.rpc.Service service) {
        // A null service is replaced by a new Axis Service, so _createCall always has one to work
        // from.
        super.service = (service == null ? new org.apache.axis.client.Service() : service);
        super.cachedEndpoint = endpointURL;
    }

    /** The XML type of a value: xsd:string for strings, else the bean's element name. */
    static QName xmlType(Class type) {
        // String arrays are also typed xsd:string and get no Castor mapping.
        if (type == String.class || type == String[].class) {
            return Constants.XSD_STRING;
        }
        String name = type.getSimpleName();
        return new QName(SCHEMA_NS, Character.toLowerCase(name.charAt(0)) + name.substring(1));
    }

    /**
     * Calls one operation; inNames name the parts of inArgs. A fault of the service comes back as
     * the AxisFault (a RemoteException) the server sent.
     */
    Object invoke(String inOperation, Class inReturnType, String[] inNames, Object... inArgs)
            throws RemoteException {
        try {
            Call call = _createCall();
            call.setTargetEndpointAddress(cachedEndpoint);
            call.setOperationStyle(Style.WRAPPED);
            call.setOperationUse(Use.LITERAL);
            call.setOperationName(new QName(REMOTE_NS, inOperation));
            // inNames needs at least inArgs.length entries, because part i is named inNames[i].
            for (int i = 0; i < inArgs.length; i++) {
                // A null argument has no class to go by, so it is sent typed as a string.
                Class type = (inArgs[i] == null ? String.class : inArgs[i].getClass());
                register(call, type);
                call.addParameter(new QName(SCHEMA_NS, inNames[i]), xmlType(type), type, ParameterMode.IN);
            }
            register(call, inReturnType);
            call.setReturnType(xmlType(inReturnType), inReturnType);
            // Headers and attachments must be set before invoke; the reply's attachments can only
            // be read after it.
            setRequestHeaders(call);
            setAttachments(call);
            Object result = call.invoke(inArgs);
            extractAttachments(call);
            return result;
        } catch (AxisFault fault) {
            // The fault is rethrown as is, so the caller sees what the server sent rather than a
            // wrapper.
            throw fault;
        } catch (Exception exc) {
            // Any other failure is wrapped in an AxisFault that names the operation.
            throw new AxisFault("Failure trying to call " + inOperation, exc);
        }
    }

    private static void register(Call call, Class type) {
        // Only beans of the schema package get Castor serializers; every other type keeps Axis's
        // own mapping.
        if (type.getName().startsWith("com.qualara.security.schema.")) {
            call.registerTypeMapping(type, xmlType(type), new CastorSerializerFactory(type, xmlType(type)),
                    new PreserveWhitespaceCastorDeserializerFactory(type, xmlType(type)));
        }
    }
}
