package com.qualara.security.authentication.services;

/**
 * A provider display information class
 */
public interface ProviderDisplayInfo
{
    /**
     * @return Provider name
     */
    public String getProviderName();    
    
    /**
     * @return domain
     */
    public String getDomainName();

    /**
     * @return Provider key (property).
     */    
    public String getKey();
    
    /**
     * @return ID of the provider
     */
    public String getProviderID();
    
    /**
     * @return order index of provider
     */
    
    public int getProviderIndex();
}
