/*
 * Converts the guide specifications of a graph frame into guide model objects for one facet. build
 * walks the specifications in order. For each one it creates the matching guide type with its
 * non-null coordinates copied as string parameters, and sets its z-order. It then either hides the
 * guide when a categorical coordinate falls outside an axis's categories, or applies the guide's
 * main style. Finally it sets the label, popup and facet styles. Styles, axis models and data
 * columns are all read from the shared pool, so they must be in it before build runs.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.Identifier;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.axes.AxisModel;
import com.qualara.vis.model.data.column.Column;
import com.qualara.vis.model.graphics.guides.FrameGuide;
import com.qualara.vis.model.graphics.guides.FunctionGuide;
import com.qualara.vis.model.graphics.guides.Guide;
import com.qualara.vis.model.graphics.guides.LineGuide;
import com.qualara.vis.model.graphics.guides.PlaneGuide;
import com.qualara.vis.model.graphics.guides.PointGuide;
import com.qualara.vis.model.graphics.guides.RectangleGuide;
import com.qualara.vis.specification.ConditionalStyleSpecification;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.domain.CategoricalDomainSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;
import com.qualara.vis.specification.domain.FixedCategorySpecification;
import com.qualara.vis.specification.guide.FrameGuideSpecification;
import com.qualara.vis.specification.guide.FunctionGuideSpecification;
import com.qualara.vis.specification.guide.GuideSpecification;
import com.qualara.vis.specification.guide.LineGuideSpecification;
import com.qualara.vis.specification.guide.PlaneGuideSpecification;
import com.qualara.vis.specification.guide.PointGuideSpecification;
import com.qualara.vis.specification.guide.RectangleGuideSpecification;
import com.qualara.vis.specification.interaction.PopupSpecification;
import com.qualara.vis.specification.label.DescriptionGroupSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.label.TextPositionType;
import com.qualara.vis.specification.label.TextSpecification;
import com.qualara.vis.specification.style.StyleSpecification;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.ParameterUtil;
import com.qualara.vis.util.format.FormatBuilder;
import com.qualara.vis.view.styles.Style;

import java.awt.font.TextAttribute;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

/**
 * This class builds the guide and attaches list of properties
 * 
 *
 */
@Copyright(
"\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Visualization Designer\r\n\r\n\u00a9 Copyright Example Corp. 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n" )
final class GuideSpecificationBuilder {

  /**
   * Only read here: styles from the SGRAPH pool, axis models from the GENERAL pool and data
   * columns from the COLUMN pool.
   */
  private final Pool pool;
  /**
   * Passed to function guides and to facet style conditions.
   */
  private final FormatBuilder formatBuilder;
  
  /**
   * Construct a builder
   * @param pool source for drawing materials
   * @param formatBuilder a source of formatting
   */
  GuideSpecificationBuilder( Pool pool, FormatBuilder formatBuilder ) {
    this.pool = pool;
    this.formatBuilder = formatBuilder;
  }
  
  /**
   * Returns a new list on each call, in the same order as the guide specifications. Frames whose
   * specification is not a graph give an empty list. facetIndex affects only the facet styles.
   */
  List<Guide> build( ChartFrame frame, int facetIndex ) throws VisualizationException {
    LinkedList<Guide> guides = new LinkedList<Guide>();
    FrameSpecification fs = frame.getSpecification();
    if (!(fs instanceof GraphSpecification))
      return guides;
    
    for (GuideSpecification s : ( (GraphSpecification)fs ).getGuideSpecifications()) {
      Guide g = makeSpec( s );
      
      g.setZOrder( s.getZOrder() );
      
      // The range check reads the parameters that makeSpec just set, so it must come after
      // makeSpec. A hidden guide skips its main style but still receives its label, popup and
      // facet styles.
      if (guideOutsideRange( g )) {
        // don't display the guide, it's outside of the range
         g.setStyle(Style.getHiddenStyle());
      }
      else {
        // set the style
        setStyle( s, g );
      }
      // set the label
      setLabel( s, g );
      
      // set the popup
      setPopup( s, g );
      
      // set facet styles
      setFacetStyles( s, g, facetIndex );

      guides.add( g );
    }
    
    return guides;
  }

  /**
   * Collects every popup specification in the top-level specification that refers to this guide's
   * id and joins their output templates. For example, two popups with templates A and B give
   * "A&#10;B". When there are no popups, the guide's popup is left unset.
   */
  private void setPopup( GuideSpecification gs, Guide g ) {
    StringBuilder sb = new StringBuilder();
    for( Specification s : gs.getTop().getReferencesTo( gs.getId() )) {
      if( s instanceof PopupSpecification )
        buildPopupString( (PopupSpecification)s, sb );
    }
    // set the popup string if it's not empty
    if( sb.length() > 0 )
      g.setPopup( sb.toString() );
  }

  /**
   * Templates after the first are separated by "&#10;", a numeric character reference for a line
   * feed.
   */
  private void buildPopupString( PopupSpecification s, StringBuilder sb ) {
    if( sb.length() > 0 )
      sb.append( "&#10;" );
    sb.append( s.getOutputTemplate() );
  }

 /**
  * Joins all text pieces into one attributed string, then marks each non-empty piece by its offset
  * range as subscript or superscript. For the pieces "H", "2" (subscript) and "O", the string is
  * "H2O" and range 1 to 2 gets SUPERSCRIPT_SUB. Returns null when there are no pieces.
  */
 private AString getText(TextSpecification[] specs){
    if (specs.length == 0) return null;
    StringBuilder sb = new StringBuilder();
    for (TextSpecification ts : specs){
      sb.append(ts.getText());
    }
    AString retval = AString.getInstance(sb.toString(), true);
    
    int start = 0;
    for (TextSpecification ts : specs){
      int len = ts.getText().length();
      if (len > 0 && ts.getPosition() == TextPositionType.SUBSCRIPT){
        retval.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUB, start, start+len);
      }
      if (len > 0 && ts.getPosition() == TextPositionType.SUPERSCRIPT){
        retval.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER, start, start+len);
      }
      // start stays at the offset where the next piece begins in the joined string, so each
      // attribute range lines up with its own piece.
      start += len;
    }
    return retval;
 }
 /**
  * The first matching instanceof branch picks the guide class. Only non-null fields are copied,
  * each under a fixed parameter key and as its string form. Line, rectangle, point and function
  * guides fall back to the specification id when no name is given. For line and function guides,
  * expandToFit defaults to false when it is unset.
  */
 private Guide makeSpec(GuideSpecification spec) throws BadParameterException {
    Guide guide = null;
    if (spec instanceof FrameGuideSpecification) {
      FrameGuideSpecification gSpec = (FrameGuideSpecification)spec;
      guide = new FrameGuide(spec);
          
      if ( gSpec.getComplete() != null )
        guide.setParameter( "complete", gSpec.getComplete().toString() );
    }
    else if (spec instanceof PlaneGuideSpecification) {
      PlaneGuideSpecification gSpec = (PlaneGuideSpecification)spec;
      guide = new PlaneGuide(spec);
          
      if ( gSpec.getNormal() != null )
        guide.setParameter( "normal", gSpec.getNormal().toString() );
    }          
    else if (spec instanceof LineGuideSpecification) {
      LineGuideSpecification gSpec = (LineGuideSpecification)spec;
      String name = gSpec.getName() != null ? gSpec.getName() : gSpec.getId();
      // Line guides accept single coordinates (x, y, z) as well as pairs (x1 to z2). Only the
      // pairs are later checked against the axis categories.
      guide = new LineGuide( spec, AString.getInstance(name), ParameterUtil.get( gSpec.getExpandToFit(), false ));
      if ( gSpec.getX() != null )
        guide.setParameter( "x", gSpec.getX().toString() );
      if ( gSpec.getY() != null )
        guide.setParameter( "y", gSpec.getY().toString() );
      if ( gSpec.getZ() != null )
        guide.setParameter( "z", gSpec.getZ().toString() );
      if ( gSpec.getX1() != null )
        guide.setParameter( "x1", gSpec.getX1().toString() );
      if ( gSpec.getX2() != null )
        guide.setParameter( "x2", gSpec.getX2().toString() );
      if ( gSpec.getY1() != null )
        guide.setParameter( "y1", gSpec.getY1().toString() );
      if ( gSpec.getY2() != null )
        guide.setParameter( "y2", gSpec.getY2().toString() );
      if ( gSpec.getZ1() != null )
        guide.setParameter( "z1", gSpec.getZ1().toString() );
      if ( gSpec.getZ2() != null )
        guide.setParameter( "z2", gSpec.getZ2().toString() );
      if ( gSpec.getCoordinates() != null )
        guide.setParameter( "coordinates", gSpec.getCoordinates().toString() );
    }
    else if (spec instanceof RectangleGuideSpecification) {
      RectangleGuideSpecification gSpec = (RectangleGuideSpecification)spec;
      String name = gSpec.getName() != null ? gSpec.getName() : gSpec.getId();
      // Rectangle guides carry only x and y pairs, so a z axis is never checked for them.
      guide = new RectangleGuide(spec, AString.getInstance(name));
      if ( gSpec.getX1() != null )
        guide.setParameter( "x1", gSpec.getX1().toString() );
      if ( gSpec.getX2() != null )
        guide.setParameter( "x2", gSpec.getX2().toString() );
      if ( gSpec.getY1() != null )
        guide.setParameter( "y1", gSpec.getY1().toString() );
      if ( gSpec.getY2() != null )
        guide.setParameter( "y2", gSpec.getY2().toString() );
      if ( gSpec.getCoordinates() != null )
        guide.setParameter( "coordinates", gSpec.getCoordinates().toString() );
    }
    else if (spec instanceof PointGuideSpecification) {
      PointGuideSpecification gSpec = (PointGuideSpecification)spec;
      String name = gSpec.getName() != null ? gSpec.getName() : gSpec.getId();
      guide = new PointGuide(spec, AString.getInstance(name));
      
      if ( gSpec.getX() != null )
        guide.setParameter( "x", gSpec.getX().toString() );
      if ( gSpec.getY() != null )
        guide.setParameter( "y", gSpec.getY().toString() );
      if ( gSpec.getZ() != null )
        guide.setParameter( "z", gSpec.getZ().toString() );
      if ( gSpec.getCoordinates() != null )
        guide.setParameter( "coordinates", gSpec.getCoordinates().toString() );
    }
    else if (spec instanceof FunctionGuideSpecification) {
      FunctionGuideSpecification gSpec = (FunctionGuideSpecification)spec;
      String name = gSpec.getName() != null ? gSpec.getName() : gSpec.getId();
      boolean expandToFit = ParameterUtil.get( gSpec.getExpandToFit(), false );
      guide = new FunctionGuide( spec, AString.getInstance(name), formatBuilder, expandToFit );
      // The function value is stored under the key "y" without conversion, and the segment count
      // is stored under "numPoints".
      if ( gSpec.getValue() != null )
        guide.setParameter( "y", gSpec.getValue() );
      if ( gSpec.getSegments() != null )
        guide.setParameter( "numPoints", gSpec.getSegments().toString() );
      if ( gSpec.getCoordinates() != null )
        guide.setParameter( "coordinates", gSpec.getCoordinates().toString() );
    }
    return guide;
  }
  
  /**
   * Returns true if guide should not be shown at all, e.g. out of range.
   * This method will check on Category axis.
   * 
   * Guide x1/x2/y1/y2/z1/z2 would cause guide to be outside of axis. 
   * If guide must be hidden, the guide's style 
   * should be set to HIDDEN.
   * 
   * @return true if guide is out of range
   */
  private boolean guideOutsideRange(Guide g){
    
    Object x1=null, y1=null, z1=null;
    Object x2=null, y2=null, z2=null;
    
    Map<String, String> parameters = g.getParameters();
    
    // Without a parameter map there is nothing to check, and the guide is shown.
    if(parameters == null)
      return false;

    x1 = parameters.get("x1");
    y1 = parameters.get("y1");
    z1 = parameters.get("z1");        
    x2 = parameters.get("x2");
    y2 = parameters.get("y2");
    z2 = parameters.get("z2");   
    
    boolean xOutsideRange = false, yOutsideRange = false, zOutsideRange=false;

    // Axes are taken from the GENERAL pool in its iteration order. The first AxisModel found acts
    // as x, the second as y and the third as z, and any more are ignored. The axis each pair is
    // checked against therefore depends on that order.
    Collection<?> colValues = pool.getValues( Pool.PoolType.GENERAL );
    AxisModel xAxis = null;
    AxisModel yAxis = null;
    AxisModel zAxis = null;

    for (Object o: colValues) {
      if (o instanceof AxisModel) {
        if (xAxis == null)
          xAxis = (AxisModel)o;
        else if (yAxis == null)
          yAxis = (AxisModel)o;
        else if (zAxis == null)
          zAxis = (AxisModel)o;
      }
    }
    // An axis is checked only when its label identifier is a LabelSpecification. The second value
    // of a pair is tested only when the first did not already fall outside.
    if ((x1 != null ||  x2 != null) && xAxis != null) {
      Identifier labelSpec = xAxis.getLabelIdentifier();
      if(labelSpec != null && labelSpec instanceof LabelSpecification) {
        LabelSpecification label = (LabelSpecification)labelSpec;
        xOutsideRange = x1 != null && isValueOutsideOfDomain(x1, label);
        if(!xOutsideRange && x2 != null)
          xOutsideRange = isValueOutsideOfDomain(x2, label);
      }
    }
    if ((y1 !=null || y2 != null) && yAxis != null) {
      Identifier labelSpec = yAxis.getLabelIdentifier();
      if(labelSpec != null && labelSpec instanceof LabelSpecification) {
        LabelSpecification label = (LabelSpecification)labelSpec;
        yOutsideRange = y1 != null && isValueOutsideOfDomain(y1, label);
        if(!yOutsideRange && y2 != null)
          yOutsideRange = isValueOutsideOfDomain(y2, label);
      }
    }
    
    if ((z1 !=null || z2 != null) && zAxis != null) {
      Identifier labelSpec = zAxis.getLabelIdentifier();
      if(labelSpec != null && labelSpec instanceof LabelSpecification) {
        LabelSpecification label = (LabelSpecification)labelSpec;
        zOutsideRange = z1 != null && isValueOutsideOfDomain(z1, label);
        if(!zOutsideRange && z2 != null)
          zOutsideRange = isValueOutsideOfDomain(z2, label);
      }
    }    
      
    // One axis out of range is enough to hide the whole guide.
    return (xOutsideRange || yOutsideRange || zOutsideRange);
  }
  
  /**
   * Only the first description group's target is used. If it is missing or is not a variable, the
   * value counts as inside. The parameter x1 carries whichever coordinate is being tested, on any
   * axis, and is compared by its string form.
   */
  private boolean isValueOutsideOfDomain(Object x1, LabelSpecification label){
    
    // no domain specified, cannot determine
    DescriptionGroupSpecification[] fgs = label.getDescriptionGroupSpecification();
    if (fgs == null || fgs.length <= 0 || fgs[0] == null)
      return false;
    
    // get variable
    Specification target = fgs[0].getTarget();
    if(target == null || !(target instanceof VariableSpecification))
      return false;
    VariableSpecification variableSpec =  (VariableSpecification)target;
    DomainSpecification domain = variableSpec.getDomain();
    
    // With no domain, a categorical value is inside only when some column whose id equals the
    // variable's id has a matching label. For example, "B" against labels A, B, C is inside and
    // "D" is outside. If no column matches at all, the value is also outside. Non-categorical
    // variables without a domain are always inside.
    if(domain == null){ // if no domain spec, may want to show always
      if(variableSpec.getCategorical()){ // categorical variable, check categories
                    
        for(Object o : pool.getValues( Pool.PoolType.COLUMN ))
          if(o instanceof Column &&
             ((Column)(o)).getId().equals(target.getId())){ //finds the specific Column
            
            for(String cat:((Column)(o)).getLabels()) // matched category? no further processing, plenty of matches
              if(cat.equals(x1.toString()))
                return false;
          }
        // no matching category found in any column
        return true;
      }
      return false;
    }
    
    // With a categorical domain, the value is outside only if it is listed in a fixed category
    // entry flagged for removal. Other entries are skipped, so a value absent from the domain
    // still counts as inside.
    if(domain instanceof CategoricalDomainSpecification){ // otherwise check if category has been removed
      CategoricalDomainSpecification domainSpec = (CategoricalDomainSpecification)domain; 
      ListIterator<?> listIt = domainSpec.getCategoriesAndReferences().listIterator();
      while(listIt.hasNext()){
        Object o = listIt.next();
        if(o instanceof FixedCategorySpecification){
          FixedCategorySpecification catSpec = (FixedCategorySpecification)o;
          if(catSpec.getRemove()){ //remove entry? Categories list will not have categories listed.
                
            for(String s:catSpec.getCategories())
              if(s.equals(x1.toString()))
                return true;
          }
        }        
      }              
    }
    // Any other kind of domain counts as inside.
    return false;
  }
  
  
  /**
   * Each conditional style is added with its when condition for this facet. A missing style
   * specification passes a null name to the pool, with the default style as the fallback.
   */
  private void setFacetStyles( GuideSpecification gs, Guide g, int facetIndex ) throws BadParameterException {
    // Facet styles
    for ( ConditionalStyleSpecification css : gs.getFacetStyles() ) {
      StyleSpecification style = css.getStyle();
      String name = style == null ? null : style.getId();
      g.addFacetStyle( css.getWhen(), pool.getStyle( name, Style.getDefaultStyle() ), facetIndex, formatBuilder );
    }
  }

  /**
   * Only the first label specification is used, resolved for the top-level specification's locale.
   * The label style merges the label's style with its text frame style and is applied only when
   * the merge gives a non-null style.
   */
  private void setLabel( GuideSpecification gs, Guide g ) {
    // set the label
    LabelSpecification[] textSpecs = gs.getLabelSpecifications();
    Locale locale = gs.getTop().getLocale();

    if ( textSpecs != null && textSpecs.length > 0 ) {
      LabelSpecification labelSpec = textSpecs[0].getLabelForLocale( locale );
      g.setLabel( labelSpec, getText( labelSpec.getTextSpecifications() ) );
    
      Style textStyle = StyleBuilder.attachFrameToTextStyle( labelSpec.getStyle(), labelSpec.getTextFrameStyle(), pool );
      if ( textStyle != null )
        g.setLabelStyle( textStyle );
    }
  }

  /**
   * With no main style the guide's style is left untouched. Otherwise the style must already be in
   * the SGRAPH pool under that id.
   */
  private void setStyle( GuideSpecification gs, Guide g ) {
    // set the style
    StyleSpecification style = gs.getMainStyle();
    if (style != null)
      g.setStyle( (Style)pool.get( Pool.PoolType.SGRAPH, style.getId() ) );
  }
}
