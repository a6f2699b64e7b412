package com.qualara.vis.processors.json;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.qualara.vis.Identifier;
import com.qualara.vis.ItemInfo;
import com.qualara.vis.processors.HtmlMapProcessor;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.axis.MajorTicksSpecification;
import com.qualara.vis.specification.interaction.DrillDownType;
import com.qualara.vis.specification.interaction.PopupSpecification;
import com.qualara.vis.util.Log;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An HtmlMapProcessor which tracks interactions
 * from the user and hands the shapes and their information
 * to a JsonOutput.
 * <p>
 *  Instances of this class are NOT thread-safe.
 * </p>
 * 
 *
 */
public class ImageMapJsonProcessor extends HtmlMapProcessor {
  
  private final JsonOutput jsonOutput;
  private final JsonParameter parameter;
  
  private Map<String, EventTarget> targetMap;
  /**
   * Maps each user function to a short generated name ("f0", "f1", ...) used in the written
   * JavaScript.
   */
  private Map<String, String> functionMap;  
  private Set<String> popupTargets;
  

  public ImageMapJsonProcessor(JsonOutput jsonOutput, JsonParameter parameter) {
    super(null, true);
    this.jsonOutput = jsonOutput;
    this.parameter = parameter;
    jsonOutput.setParameter(parameter);
    targetMap = makeTargetMap(parameter);
    functionMap = makeFunctionMap(parameter);
    jsonOutput.setFunctionMap(functionMap);
  }
  
  /**
   * Maps the user function to the name that will be sent to the javascript
   * @param parameters
   * @return
   */
  private Map<String, String> makeFunctionMap(JsonParameter parameters) {
    Map<String, String> functionTargetMap = new HashMap<String, String>();
    
    int index = 0;
    // Numbering follows the set's iteration order, so the names are unique but not ordered across
    // runs.
    for (String function : parameters.getTargetedUserFunctions()) {
      functionTargetMap.put(function, "f" + index);
      index++;
    }
   
    return functionTargetMap;
  }

  /**
   * Creates a map from the identifier that's in the spec,
   * to the EventTarget that specifies what information is to be sent, and the user function
   * that's to be called.
   * @param parameters
   * @return
   */
  private Map<String, EventTarget> makeTargetMap(JsonParameter parameters) {
    Map<String, EventTarget> map = new HashMap<String, EventTarget>();
    for (EventTarget target : parameters.getEventTargets()) {
      if (target.isTargetingEvent()) {
        map.put(target.getTarget(), target);
      }
    }
    return map;
  }
  
  @Override
  public void start( Dimension2D dimension ) {
    jsonOutput.initialize();
    // Runs on each start because the axis entries and popup ids depend on the current
    // specification.
    intialize();
  }
  
  private void intialize() {
    VisualizationSpecification spec = getVisualization().getSpecification();
    augmentTargetMapWithAxisSpecs(spec);
    makePopupSet(spec);
  }
  
  /**
   * Find all the popup spec that exists on this viz spec and add their ids to a set 
   * @param spec
   */
  private void makePopupSet(VisualizationSpecification spec) {
    popupTargets = new HashSet<String>();
    for (PopupSpecification p : spec.findDescendantsOfType(PopupSpecification.class)) {
        // Only items whose id is in this set also get a title attribute next to alt.
        popupTargets.add(p.getTarget().getId());
    }
  }
  
  /**
   * Some of the specs that the target is listening to might be axis specs and there might be  
   * elements that coorespond to the majorTicks or the majorTickLabels. In  that case 
   * the axis spec identifer will not match the original identifer. To account for that 
   * we create an entry in the targetMap
   */
  private void augmentTargetMapWithAxisSpecs( VisualizationSpecification spec ) {
    // With no targets no alias is needed.
    if (targetMap.isEmpty()) {
      return;
    }
    for (MajorTicksSpecification s : spec.findDescendantsOfType(MajorTicksSpecification.class)) {
        EventTarget targetIdent = targetMap.get(s.getId());
      if (targetIdent != null) {
        // Items on a major tick report their parent axis id, so the axis id is mapped to the tick
        // target too.
        targetMap.put(s.getParent().getId(), targetIdent);
      }
    }
  }
 /**
  *  commits the pending shape and writes the collected pieces to the Json output
  */
  @Override
  public void finish() {
    commitPending();
    // Reversed so that later-drawn shapes, which are on top, come first and win when image-map
    // areas overlap.
    Collections.reverse(pieces);
    Log.fine("Writing " + pieces.size() +"pieces");
    for (String piece : pieces) {
      jsonOutput.addFeatureToImageMap(piece);
    }
    jsonOutput.imageMapDone();
  }
  
  /**
   * Overides the the same function from HtmlMapProcessor.
   * Generate the shape properties from the current pending elements and add them
   * to the Json output, tracking the information being sent to the javascript.
   */
  @Override
  protected void commitPending() {
    if (pending == null) {
      return;
    }
    
    ItemInfo info = pending.getInfo();
    Shape shape = pending.getShape();
    boolean doFill = pending.isFilled();
    // Cleared before the early returns so that a skipped shape is never committed twice.
    pending = null;
    
    if (info == null) {
      return;
    }
    
    StringWriter sw = new StringWriter();
    
    boolean doPoly = false;
    
    if (!transform.isIdentity()) {
      // a transformed shape is always written as a polygon
      doPoly = true;
    }
    
    JSONObject shapePropertyOfJsonObject = new JSONObject();
    
    if (!doPoly) {
      if (shape instanceof Rectangle2D) {
        Rectangle2D r = (Rectangle2D) shape;
        // Areas smaller than one pixel cannot be hit and are dropped.
        if (r.getWidth() < 1 || r.getHeight() < 1) {
          return;
        }
        
        sw.write("<area");
        // Rounding outward keeps the area covering the whole shape, e.g. 1.4..5.2 becomes 1..6.
        double[] coords = { Math.floor(r.getMinX()),
            Math.floor(r.getMinY()), Math.ceil(r.getMaxX()),
            Math.ceil(r.getMaxY()) };
        writeSimpleCoords(coords, sw);
        setShape(shapePropertyOfJsonObject, "rectangle", coords);
      }
      else if (shape instanceof Ellipse2D) {
        Ellipse2D e = (Ellipse2D) shape;
        if (e.getWidth() < 1 || e.getHeight() < 1) {
          return;
        }
        
        // Only a true circle fits the circle area; an unequal ellipse is written as a polygon.
        if (e.getWidth() != e.getHeight()) {
          doPoly = true;
        }
        else {
          sw.write("<area shape=\"circle\"");
          double[] coords = { e.getCenterX(),
              e.getCenterY(), e.getHeight() / 2 };
          writeSimpleCoords(coords, sw);
          setShape(shapePropertyOfJsonObject, "circle", coords);
        }
      }
      else {
        doPoly = true;
      }
    }
    
    if (doPoly) {
      // If no usable polygon can be written, the shape is dropped without any JSON.
      if (!writeShapeCoords(shape, sw, doFill)) {
        return;
      }
      setShape(shapePropertyOfJsonObject, "polygon", convertToDoubles(makePolygon(shape, doFill)));
    }
    
    boolean infoPresent = writeInteraction( info, sw, shapePropertyOfJsonObject);
    boolean hasPopup = addPopup(info, sw);
    
    sw.write( "/>" );
    String ss = sw.getBuffer().toString();
    
    
    if (infoPresent) {
      // The JSON shape is added only when there are events; a shape with only a popup is written
      // to the map alone.
      jsonOutput.addShape( shapePropertyOfJsonObject );
    }
    
    if (infoPresent || hasPopup) {
      pieces.add(ss);
      Log.finer("Adding " + ss);
    }
  }
  
  private double[] convertToDoubles( List<Point> coords) {
    // Coordinates go through Long because the JSON array stores numbers; the result is the flat
    // x0,y0,x1,y1,... list.
    Long[] result = new Long[coords.size() * 2];
    
    for (int i = 0; i < coords.size(); ++i) {
      Point point = coords.get(i);
      result[2 * i] = new Long(point.x);
      result[2 * i + 1] = new Long(point.y);
    }
    
    double doubleCoords[] = new double[result.length];
    for (int i = 0; i < result.length; ++i) {
      doubleCoords[i] = result[i];
    }
    
    return doubleCoords;
  }
  
  private void setShape( JSONObject shapeJsonObject, String shapeType, double[] coords)
  {
    shapeJsonObject.put("shape",  shapeType);
    
    JSONArray coordinates = new JSONArray();
    for( double data: coords)
    {
      coordinates.add( data);
    }
    
    shapeJsonObject.put("coords",  coordinates);    
  }
  
  private boolean addPopup(ItemInfo info, StringWriter sw) {
    String text = (String) info.get( ItemInfo.POPUP_KEY );
    
    // Empty popup text adds nothing.
    if( text == null  ||  text.length() < 1 )
    {
      return false;
    }
    
    sw.write( " alt=\"" + quote( text, false, false ) + "\"" );
    
    if( popupTargets.contains( info.getId() ) ) {
        sw.write( " title=\"" + quote( text, false, false ) + "\"" );
    }

    return true;
    
  }
  
  /**
   * Based on the info object will find the map entry, and based on that
   * write the event interactions that are hooked up to this particular specification
   * to the stringWriter sw. Only add the information types that are desired in that particular map.
   * @param info
   * @param sw
   * @param shapePropertyOfJsonObject  The objJsonObject 
   * @return whether or not the object has targets for interactions
   */
  private boolean writeInteraction( ItemInfo info, StringWriter sw, JSONObject shapePropertyOfJsonObject) {
    Identifier id = info.getIdentifier();
    EventTarget target = targetMap.get(id.getId());
    if (target == null) {
      return false;
    }
    
    // On an axis only tick and tick-label parts are interactive; other parts such as the axis line
    // get no events.
    if (id instanceof AxisSpecification) {
      String part = (String) info.get(ItemInfo.PART_KEY);
      if (part == null) {
        return false;
      }
      
      if (!part.equals("majorTicks") && !part.equals("tickLabel")) {
        return false;
      }
    }
    
    // Registers the item's data and returns the id the JavaScript handler gets back.
    String sourceId = jsonOutput.add( info, target);
    boolean addedEvents = false;
    
    shapePropertyOfJsonObject.put("sourceId", sourceId);
    
    // Non-null here, because only targets with a valid link were put in the target map.
    for (EventLink link : target.getEventLinks()) {
      if (link.isValid()) {
        addedEvents = true;
        DrillDownType type = link.getType();
        StringBuilder sb = new StringBuilder();
        sb.append(" ").append(type.toString()).append("=\"");
        sb.append(parameter.getJavaScriptObjectName()).append(".");
        sb.append(functionMap.get(link.getFunction() ) );
        // Writes, for example, onclick="obj.f0('id', event);"; the id is put in quotes unescaped.
        sb.append( "('" ).append( sourceId ).append( "', event);" ).append( "\" " );
        sw.write( sb.toString() );
      }
    }
    
    return addedEvents;
  }
}
