package com.qualara.setup.component.services;

import java.net.URL;

/**
 * A ContextClassLoader specific to loading the shared lib directory which 
 * may be included as a claimed directory.
 * 
 */
public class SharedLibClassLoader extends ContextClassLoader {
    
    
    /**
     * The claimed directory name used as the parent source for every other plugin's loader.
     */
    public static final String SHARED_LIB_DIRECTORY = "__lib";
    
    
    public static final String SHARED_LIB_GUID = 
            "7F6ED7EB-4077-41FE-AC22-CE0FE56D83D2";
    
    
    /**
     * Creates the shared lib class loader.
     * 
     * @param inUrls the URL containing the jar files
     * @param inParent the parent class loader
     */
    public SharedLibClassLoader(URL[] inUrls, ClassLoader inParent) {
        // Delegation mode is left to ContextClassLoader's default in this form.
        super(inUrls, inParent, SHARED_LIB_GUID, SHARED_LIB_DIRECTORY);
    }
    
    
    /**
     * Creates the shared lib class loader with explicit delegation mode.
     * 
     * @param inUrls the URL containing the jar files
     * @param inParent the parent class loader
     * @param inDelegate a boolean specifying whether to delegate to the parent
     */
    public SharedLibClassLoader(URL[] inUrls, ClassLoader inParent, 
            boolean inDelegate) {
        super(inUrls, inParent, inDelegate, SHARED_LIB_GUID, 
                SHARED_LIB_DIRECTORY);
    }


}
