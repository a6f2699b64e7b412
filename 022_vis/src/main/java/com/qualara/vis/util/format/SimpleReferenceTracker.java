package com.qualara.vis.util.format;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

/**
 * The simplest possible implementation of the ReferenceTracker interface.
 * 
 * Internal use only
 *
 */
public class SimpleReferenceTracker implements ReferenceTracker {

  private final Set<String> references;
  
  /**
   * Constructs an empty reference tracker
   */
  public SimpleReferenceTracker(){
    // A TreeSet keeps references sorted and without duplicates, but it cannot hold null.
    references = new TreeSet<String>();
  }
  
  /**
   * {@inheritDoc}
   */
  public void referencesUsed(Collection<String> fields) {
    // Unlike the single-field method below, null entries are not filtered out here.
    references.addAll(fields);

  }

  /**
   * {@inheritDoc}
   */
  public void referencesUsed(String field) {
    if(field != null)
      references.add(field);
  }
  
  /**
   * clear the reference tracker
   */
  public void clear(){
    references.clear();
  }
  
  /**
   * returns the collection of references
   */
  public Set<String> getReferences(){
    // Returns the live set, so the caller sees later additions and any clear.
    return references;
  }

}
