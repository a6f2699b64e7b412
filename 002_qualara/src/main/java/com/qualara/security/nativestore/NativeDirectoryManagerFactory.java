package com.qualara.security.nativestore;

import com.qualara.security.core.Subject;
import com.qualara.security.nativestore.internal.NativeManagerImpl;

/**
 * A manager for handling tasks associated with the native directory
 * store.
 */
public class NativeDirectoryManagerFactory {
    /**
     * Creates a native directory manager for the given subject.
     *
     * @param subject The subject to use when accessing the directory.
     *
     * @return a valid manager which may be used to manage the user
     *         directory for the given subject.
     */
    public static NativeDirectoryManager createNativeDirectoryManager(Subject subject) {
        // Each call builds a new manager bound to the subject. Authorization checks in the manager
        // run against that subject.
        return new NativeManagerImpl(subject);
    }

    /**
     * Private so the class is used only through its static factory.
     */
    private NativeDirectoryManagerFactory() {
    }
}
