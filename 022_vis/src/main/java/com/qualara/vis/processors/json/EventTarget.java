package com.qualara.vis.processors.json;

import com.qualara.vis.specification.interaction.InformationType;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Specifies the information about an event on a particular specification.
 * <p>
 * 
 * It can specify one or more javascript interactions that can
 * be done on this particular specification, as well
 * as the infomation that should be sent
 * to be javascript function,
 * </p>
 * <p>
 * Instances which this class that are immutable.
 * </p>
 * 
 */
public class EventTarget {
  
  /**
   * Instances are immutable: keys are copied on input and on output, and links are held in an
   * unmodifiable set.
   */
  private final String target;
  private final String targetIdentifer;
  private final InformationType keys[];
  private final Set<EventLink> links;
  
  public EventTarget(String target, String id, List<InformationType> keys, List<EventLink> links) {
    this.target = target;
    this.targetIdentifer = id;
    // A null list stays null, which later means "use the defaults for this specification type".
    this.keys =  keys == null ? null : keys.toArray(new InformationType[keys.size()]);
    this.links = (links == null) ? null : makeUnmodifiableSetOfLinks(links);
  }
  
  private Set<EventLink> makeUnmodifiableSetOfLinks(List<EventLink> links) {
    // The set removes duplicate links and the null removal drops null entries, so callers never
    // see either.
    Set<EventLink> s = new HashSet<EventLink>(links);
    s.remove(null);
    return Collections.unmodifiableSet(s);
  }
  
  public String getTarget() {
    return target;
  }
  
  public String getIdentifier() {
    return targetIdentifer;
  }
  
  public InformationType[] getInformationTypes() {
    return keys == null ? null : keys.clone();
  }
 
  public EventLink[] getEventLinks() {
    // An empty link set is reported as null, so callers must null-check before iterating.
    if (links == null || links.isEmpty()) {
      return null;
    }
    else {
      return links.toArray(new EventLink[links.size()]);
    }
  }
  
  /**
   * True only with a target and at least one valid link, so targets that cannot fire are left out
   * of the target map.
   */
  public boolean isTargetingEvent() {
    if( (target == null)  ||  (links == null) || links.isEmpty() ) {
      return false;
    }
    
    for (EventLink link : links) {
      if (link.isValid()) {
        return true;
      }
    }
    
    return false;
  }
  
  /**
   * Returns an empty, never null, set when nothing can fire.
   */
  public Set<String> getTargetedUserFunctions() {
    Set<String> functions = new HashSet<String>();
    
    if( (target == null)  ||  (links == null) || links.isEmpty() ) {
      return functions;
    }
    
    for (EventLink link : links) {
      if (link.isValid()) {
        functions.add(link.getFunction());
      }
    }
    return functions;
  }
}
