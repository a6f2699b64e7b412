/*
 * Signs a subject with the private half of a fresh 1024-bit DSA key pair. verify answers VERIFY_OK
 * for the matching public key. For the public key of a second pair, it throws
 * SubjectTamperException with the code SUBJECT_TAMPER.
 */
package com.qualara.security.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import org.junit.Test;

import com.qualara.security.core.internal.SubjectData;

public class SubjectTest {

    /** A signed subject verifies with its key; a signature that does not match, as under another key, is tampering. */
    @Test
    public void aSignatureThatDoesNotMatchIsReportedAsTampering() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        Subject subject = new Subject(new SubjectData("bob", Arrays.asList("//uNative//bob"), 0, false), keys.getPrivate());
        assertEquals(Subject.VERIFY_OK, subject.verify(keys.getPublic()));
        try {
            // The generator makes a second, independent pair, so this public key does not match
            // the signature made with the first private key.
            subject.verify(generator.generateKeyPair().getPublic());
            fail("verified");
        } catch (SubjectTamperException e) {
            assertEquals(SecurityException.SUBJECT_TAMPER, e.getExceptionCode());
        }
    }
}
