/*
 * Wraps a resource identifier string. The no-argument constructor generates one by serializing a
 * java.rmi.server.UID, appending the local host's address bytes in reverse order, and hex-encoding
 * the result. The string constructor takes the caller's value as given and rejects only null.
 * equals and hashCode compare that string.
 */
package com.qualara.security.access;

import com.qualara.security.core.IllegalArgumentException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.rmi.server.UID;

import org.apache.commons.codec.binary.Hex;

public class ResourceID {
    private String m_data;

    public ResourceID() {
        byte[] address;
        try {
            byte[] generated;
            address = InetAddress.getLocalHost().getAddress();
            UID uid = new UID();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream( byteArrayOutputStream );
            // The UID's serialized bytes form the leading part of the generated id.
            uid.write( dataOutputStream );
            generated = byteArrayOutputStream.toByteArray();
            
            int generatedLength = generated.length;
            byte[] data = new byte[ generatedLength + address.length ];
            System.arraycopy(generated, 0, data, 0, generatedLength);
            
            // Make sure there is enough room in data
            int remainingBytes = data.length - generatedLength;
            // Clamp the remaining bytes to the address size so we don't replicate it in the middle of the data.
            remainingBytes = Math.min( remainingBytes, address.length );

            for (int i=0; i < remainingBytes; i++) {
                int destIndex = generatedLength + i;
                int sourceIndex = address.length - i - 1;
                byte theByte = address[sourceIndex];
                data[destIndex] = theByte;
            }
            // Each byte becomes two lowercase hex digits, so the string is twice data.length
            // characters long.
            m_data = new String( Hex.encodeHex( data ) );
        } catch (IOException e) {
            // Both an UnknownHostException from getLocalHost and a stream write failure are
            // IOExceptions, so either surfaces as this unchecked IllegalStateException.
            throw new IllegalStateException("Unable to generate resource id", e);
        }
    }
    
    public ResourceID(String resourceID) throws IllegalArgumentException {
        if ( resourceID == null ) {
            throw new IllegalArgumentException(3);
        }
        m_data = resourceID;
    }
    
    
    public String toString() {
        return m_data;
    }
    
    public boolean equals(Object obj) {
        boolean success = false;
        if (obj != null && ( obj instanceof ResourceID ) ) {
            ResourceID other = (ResourceID) obj;
            success = other.m_data.equals(m_data);            
        }
        return success;
    }
    
    public int hashCode() {
        return m_data.hashCode();
    }
}
