/*
 * Immutable pair of a drill-down event type and a user function name. EventTarget and
 * ImageMapJsonProcessor skip any link whose isValid is false.
 */
package com.qualara.vis.processors.json;

import com.qualara.vis.specification.interaction.DrillDownType;

public class EventLink {
  
  private final DrillDownType type;
  private final String function;
  
  public EventLink(DrillDownType type, String function) {
    this.type = type;
    this.function = function;
  }
  
  public DrillDownType getType() {
    return type;
  }
  
  public String getFunction() {
    return function;
  }
  
  public boolean isValid() {
    return (type != null) && (function != null);
  }
}
