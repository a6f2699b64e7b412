/*
 * Signs the Java serialization of a SubjectData with a private key, when one is given, so that a
 * holder of the matching public key can later detect changes. Read accessors delegate straight to
 * the wrapped data; verify reserializes the same data and checks it against the stored signature,
 * answering with a VERIFY_ code or throwing SubjectTamperException.
 */
package com.qualara.security.core;

import com.qualara.security.core.internal.SubjectData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Collection;

public final class Subject implements Serializable {


    //returned from verify()
    public static final int VERIFY_OK = 0;
    /**
     * verify returns these instead of throwing when there is nothing to check: no signature
     * stored, or no public key passed.
     */
    public static final int VERIFY_NOSIG = 1;
    public static final int VERIFY_NOKEY = 2;


    /**
     * Admits only the classes a serialized Subject holds; set it on every stream that reads a
     * Subject from a client.
     */
    public static final ObjectInputFilter FILTER = ObjectInputFilter.Config.createFilter(
            "com.qualara.security.core.Subject;com.qualara.security.core.internal.SubjectData;java.util.ArrayList;java.lang.Object;"
            + "java.util.Collections$UnmodifiableList;java.util.Collections$UnmodifiableCollection;"
            + "java.util.Collections$UnmodifiableRandomAccessList;!*");

    // Subject content below this line
    // ****************************************

    public Collection getPrincipalIDs() { return m_subjectData.getPrincipalIDs(); }
    public String getPrimaryUserPrincipalID() { return m_subjectData.getPrimaryUserPrincipalID(); }
    public boolean isAdmin() { return m_subjectData.isAdmin(); }
    public String getUserID(){ return m_subjectData.getUserID(); }
    public long getSerialNumber() { return m_subjectData.getSerialNumber(); }
    public String getAnnotationMessage() { return m_subjectData.getAnnotationMessage(); }
    public String getAddress() { return m_subjectData.getAddress(); }


    /**
     * A null key is tested before the signature, so a missing key wins over a missing signature. A
     * failed check and a SignatureException both surface as SubjectTamperException; any other
     * error, such as an unknown algorithm or a serialization IOException, becomes code
     * UNEXPECTED_EXCEPTION with the original as cause.
     */
    public int verify(final PublicKey key) throws SecurityException {
        if  (key == null) {
            return VERIFY_NOKEY;
        }
        // returns VERIFY_NOSIG if SUBJECT HAS NO SIGNATURE!!!
        if (m_signature == null) {
            return VERIFY_NOSIG;
        }
        try {
            final byte [] bytes = dataAsBytes();
            // This must stay the same algorithm as SIG_ALGO used in createSignature, or every
            // genuine signature would fail to verify.
            final java.security.Signature sig = Signature.getInstance("SHA1withDSA");
            sig.initVerify(key);
            sig.update(bytes);
            final boolean isOK = sig.verify(m_signature);
            if (!isOK) {
                //throw exception with tamper message. If its not okay, subject was tampered.
                throw new SubjectTamperException();
            }
        } catch (SubjectTamperException e) {
            // Rethrown as is so the generic Throwable handler below does not rewrap it as
            // UNEXPECTED_EXCEPTION.
            throw e;
        } catch (Throwable e) {
            //handle exceptions. SignatureExceptions are subject tampered problems
            if (e instanceof SignatureException) {
                throw new SubjectTamperException(e);
            } else {
                throw new SecurityException(SecurityException.UNEXPECTED_EXCEPTION,e);
            }
        }
        return VERIFY_OK;
    }

    public Subject(final SubjectData subjectData, final PrivateKey key) {
        final ClassLoader cl = this.getClass().getClassLoader();
        //assign the subject data
        m_subjectData = subjectData;

        //create the signature then
        createSignature(key);
    }

    /**
     * Any failure here is printed and swallowed, leaving m_signature null, so the Subject is still
     * built and verify then reports VERIFY_NOSIG.
     */
    private void createSignature(final PrivateKey key) {
        //if private key is null, then who cares.
        if (key == null) {
            return;
        }
        try {
            final byte [] bytes = dataAsBytes();
            final Signature sig = Signature.getInstance(SIG_ALGO);
            sig.initSign(key);
            sig.update(bytes);
            m_signature = sig.sign();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Signing and verifying both serialize m_subjectData through this method, so the signature
     * covers every serialized field of SubjectData and any change to them after signing makes
     * verify fail.
     */
    private byte[] dataAsBytes() throws IOException {
        byte [] bytes = null;
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final ObjectOutput stream = new ObjectOutputStream(baos);
        stream.writeObject(m_subjectData);
        stream.flush();
        stream.close();
        baos.close();
        bytes = baos.toByteArray();
        return bytes;
    }

    /**
     * Increments the second signature byte so that a following verify throws
     * SubjectTamperException; signatures shorter than two bytes are left as they are.
     */
    void breakSignature() {
        if (m_signature != null && m_signature.length > 1) {
            m_signature[1] += 1;
        }
    }

	// ********** Instance data **********
	private SubjectData m_subjectData;
    private byte[] m_signature = null;


	// The signature algorithm we use in the Java Crypto API
	private static final String SIG_ALGO = "SHA1withDSA";

    private static final long serialVersionUID = 1L;
}
