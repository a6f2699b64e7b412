package com.qualara.security.token;

/**
 * Lists the security token types together with the class name of each.
 */

public enum SecurityTokenEnum {
    /**
     * Each constant names the class that implements it, so a renamed or moved class must be
     * updated here too.
     */
    SecurityToken ("com.qualara.security.token.SecurityToken"),
    SSOSecurityToken ("com.qualara.security.token.SSOSecurityToken"),
    UserNameToken ("com.qualara.security.token.UserNameToken"),
    BinarySecurityToken ("com.qualara.security.token.BinarySecurityToken"),
    KerberosSecurityToken ("com.qualara.security.token.KerberosSecurityToken");

    
    private String className;

    private SecurityTokenEnum(String className) {
        this.className = className;
    }

    /**
     * Returns the class name of the Token as a String.
     * @return the className
     */
    public String getClassName() {
        return className;
    }
}
