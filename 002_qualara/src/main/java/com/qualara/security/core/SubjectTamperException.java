/*
 * Marks a failed signature check on a Subject, always with code SUBJECT_TAMPER and optionally the
 * underlying cause.
 */
package com.qualara.security.core;

public class SubjectTamperException extends SecurityException {
        public SubjectTamperException() {
            super(SecurityException.SUBJECT_TAMPER);
        }

        public SubjectTamperException(final Throwable cause) {
            super(SecurityException.SUBJECT_TAMPER, cause);
        }
    }
