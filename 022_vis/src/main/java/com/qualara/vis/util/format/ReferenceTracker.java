package com.qualara.vis.util.format;

import java.util.Collection;

/**
 * An object that tracks the field names that are referenced.
 * 
 * Internal use only
 *
 */
public interface ReferenceTracker {
  
  /**
   * Notify the tracker that the field names are now in use
   * 
   * @param references  the fields in use
   */
  public void referencesUsed(Collection<String> references);
  
  /**
   * Notify the tracker that the field is now in use
   * 
   * @param field the field in use
   */
  public void referencesUsed(String field);

}
