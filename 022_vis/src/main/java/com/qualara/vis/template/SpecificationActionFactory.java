/*
 * Builds SpecificationAction objects from either an action name with a string attribute map or an
 * XML document of actions. The map path first handles a few fixed names directly. Any other name
 * is capitalized, given an "Action" suffix and loaded by reflection from the action package, then
 * built through a Map, no-argument or single-String public constructor. The XML path turns each
 * named child of the first "actions" element into an action. Its parameter children, which may
 * themselves hold nested actions, choose the constructor by their declared types. Reflection
 * failures come back as IllegalArgumentException or RuntimeException.
 */
package com.qualara.vis.template;

import com.qualara.vis.Visualization;
import com.qualara.vis.VisualizationFactory;
import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.action.aesthetic.SetAestheticAction;
import com.qualara.vis.action.aesthetic.StackAction;
import com.qualara.vis.action.coordinate.AddObliqueCoordinatesAction;
import com.qualara.vis.action.dimension.PanelByVariableAction;
import com.qualara.vis.action.element.AddDistributionAction;
import com.qualara.vis.action.facet.MoveFacetDimensionAction;
import com.qualara.vis.action.statistic.SetBinGridTypeAction;
import com.qualara.vis.action.statistic.SetSummaryStatisticAction;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.AestheticType;
import com.qualara.vis.specification.statistic.GridType;
import com.qualara.vis.specification.statistic.SummaryType;
import com.qualara.vis.util.XmlSerialization;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SpecificationActionFactory {
  
  /**
   * Signatures tried by constructAction: a constructor taking the whole Map first, then a
   * no-argument or single-String one as a fallback.
   */
  private static final Class[] MAP_PARAM = new Class[]{Map.class};
  private static final Class[] STRING_PARAM = new Class[]{String.class};
  private static final Class[] NULL_PARAM = new Class[0];
  
  /**
   * @param action The name of the action
   * @param parameters The map of named arguements to the action
   * @return An instance of the action
   */
  public static SpecificationAction getAction(String action, Map parameters)
  {
    // Rejecting null here keeps the equals calls and the substring capitalization below from
    // failing, and a one-character name is rejected as well.
    if(action == null || action.length() < 2)
      throw new IllegalArgumentException("Unknown action: " + action);
    //First check the names that are provided by the template
    if(action.equals("aesthetic")){
      String type = (String) parameters.get("type");
      String var = (String) parameters.get("variable");
      // The type is lower-cased before the AestheticType lookup, so "Color" and "color" resolve
      // alike.
      return new SetAestheticAction(AestheticType.get(type.toLowerCase()), var, true);
    } else if(action.equals("stack")) {
      String var = (String) parameters.get("variable");
      // Stacking is always on the color aesthetic; only the variable entry of the map is read.
      return new StackAction(AestheticType.COLOR, var);
    } else if(action.equals("setBinGridType")) {
      String type = (String) parameters.get("type");
      // Only the type entry is used; the second constructor argument is always null.
      return new SetBinGridTypeAction(GridType.get(type), null);
    } else if(action.equals("addOblique")) {
      return new AddObliqueCoordinatesAction();
    } else if(action.equals("addDistribution")) {
      return new AddDistributionAction();
    } else if(action.equals("setSummaryStatistic")) {
      // The statistic is fixed to MEAN whatever the map contains.
      return new SetSummaryStatisticAction(SummaryType.MEAN);
    }

    // Example: "panel" becomes "Panel", which makeAction maps to PanelByVariableAction, while
    // "foo" becomes "Foo" and is looked up as FooAction. Locale.US keeps the case mapping
    // independent of the default locale.
    String upperAction = action.substring(0,1).toUpperCase(Locale.US) + action.substring(1);
    try {
      return constructAction(makeAction(upperAction), parameters);
    } catch (ClassNotFoundException e) {
      // Reached both for a missing class and for a class that exists but is not a
      // SpecificationAction, because loadActionClass reports both the same way.
      throw new IllegalArgumentException("Unknown action: " + action + "(" + upperAction +")");
    } catch (NoSuchMethodException e) {
      throw new IllegalArgumentException("Action '" + action + "'  has bad constructor");
    } catch (IllegalAccessException e) {
      throw new RuntimeException("Internal access error instantiating: " + action, e);
    } catch (InvocationTargetException e) {
      throw new RuntimeException("Internal invocation target error instantiating: " + action, e);
    } catch (InstantiationException e) {
      throw new RuntimeException("Internal error instantiating: " + action, e);
    }

  }


  /**
   * The two special names are compared ignoring case; every other name resolves to <action
   * package>.<name>Action.
   */
  private static Class makeAction(String a) throws ClassNotFoundException {

    //These are special cases
    if(a.equalsIgnoreCase("setBinGridType")) return SetBinGridTypeAction.class;
    if(a.equalsIgnoreCase("Panel")) return PanelByVariableAction.class;
    
    String packageName = SpecificationAction.class.getPackage().getName();
    return loadActionClass(packageName + "." + a + "Action");
  }

  private static Class loadActionClass(String className) throws ClassNotFoundException {
    // Passing false loads the class without running its static initializers; lookup goes through
    // the class loader that loaded SpecificationAction.
    Class c = Class.forName(className, false, SpecificationAction.class.getClassLoader());
    if(!SpecificationAction.class.isAssignableFrom(c))
      throw new ClassNotFoundException(className);
    return c;
  }

  /**
   * Example: for {variable=age} on a class with no public Map constructor, the one-entry branch
   * calls the String constructor with "age". An empty map uses the no-argument constructor, and
   * two or more entries fail.
   */
  private static SpecificationAction constructAction(Class c, Map parameters) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
    try {
      Constructor con = c.getConstructor(MAP_PARAM);
      return (SpecificationAction) con.newInstance(parameters);
    } catch (NoSuchMethodException e) {
      if(parameters.size() == 0) {
        return (SpecificationAction) c.getConstructor(NULL_PARAM).newInstance();
      } else if(parameters.size() == 1) {
        Constructor con = c.getConstructor(STRING_PARAM);
        // The key is discarded; only the toString of the sole value reaches the constructor.
        return (SpecificationAction) con.newInstance(parameters.values().iterator().next().toString());
      } else {
        throw new NoSuchMethodException("No suitable constructor was found");
      }
    }
  }

  public static SpecificationAction[] getActions(InputStream actionsAsXML, VisualizationSpecification specification, Visualization visualization) throws VisualizationException {
    return getActions(new XmlSerialization().parse(actionsAsXML), specification, visualization);
  }

  public static SpecificationAction[] getActions(Document doc, VisualizationSpecification specification, Visualization visualization )
  {
    // Only the first "actions" element in document order is read; later ones are ignored.
    NodeList actions = doc.getElementsByTagName("actions");
    if(actions == null) return new SpecificationAction[0];
    Node root = actions.item(0);
    // item(0) is null when the document has no "actions" element, which yields an empty array.
    if(root == null) return new SpecificationAction[0];
    NodeList children = root.getChildNodes();
    ArrayList events = new ArrayList();
    for(int i = 0; i < children.getLength(); i++){
      Node node = children.item(i);
      //We can safely ignore comments as well as plain text
      if(getNodeValue(node.getAttributes(), "name") != null) {
        SpecificationAction action = getAction(node, specification, visualization);
        events.add(action);
      }
    }
    SpecificationAction[] tmp = new SpecificationAction[events.size()];
    events.toArray(tmp);
    return tmp;
  }
  
  /**
   * A child with a value attribute becomes a literal parameter resolved against the specification.
   * Without one, its first named child is built recursively as a nested action. Children lacking
   * name or type, such as whitespace text, are skipped. Parameters keep document order, which must
   * match the constructor's declared order.
   */
  private static SpecificationAction getAction(Node node, VisualizationSpecification specification, Visualization visualization)
  {
    NamedNodeMap attributes = node.getAttributes();
    String actionName = getNodeValue(attributes, "name");
    String targetElement = getNodeValue(attributes, "targetElement");
    String targetGraph = getNodeValue(attributes, "targetGraph");
    String targetSpec = getNodeValue(attributes, "targetSpecification");
    NodeList params = node.getChildNodes();
    ArrayList tmp = new ArrayList();
    for(int i = 0; i < params.getLength(); i++){
      Node param = params.item(i);
      attributes = param.getAttributes();
      String name = getNodeValue(attributes, "name");
      String value = getNodeValue(attributes, "value");
      String type = getNodeValue(attributes, "type");
      if (name != null && type != null) {
        if (value != null) {
          tmp.add(new ParameterInfo(type, value, specification));
        } else {
          Node actionParam = findActionNode(param);
          if (actionParam != null) {
            tmp.add(new ParameterInfo(type, getAction(actionParam, specification, visualization)));
          } else {
            throw new IllegalArgumentException("Parameter " + name + " requires an action, but does not have one");
          }
        }
      }
    }
    ParameterInfo[] paramsArr = new ParameterInfo[tmp.size()];
    tmp.toArray(paramsArr);
    return getAction(actionName, paramsArr, targetGraph, targetElement, targetSpec, specification, visualization);
  }

  /** Try and find a subtag that contains an action, else return null */
  private static Node findActionNode(Node node) {
    NodeList children = node.getChildNodes();
    for(int i = 0; i < children.getLength(); i++){
      Node tmp = children.item(i);
      // The first child carrying a name attribute wins, and any later ones are ignored.
      if (getNodeValue(tmp.getAttributes(), "name") != null) {
        return children.item(i);
      }
    }
    return null;
  }
  
  /**
   * Here the action name is the full simple class name, for example "StackAction", with no
   * capitalization or suffix added. getConstructor needs a public constructor whose parameter
   * classes match exactly, so "int" does not match an Integer parameter.
   */
  private static SpecificationAction getAction( String action, ParameterInfo[] parameters, String targetGraph, String targetElement, String targetSpec, VisualizationSpecification specification, Visualization visualization)
  {
    SpecificationAction result;
    try {
      Class c = loadActionClass("com.qualara.vis.action." + action);
      Constructor constructor = c.getConstructor(getParameterClasses(parameters));
      result = (SpecificationAction) constructor.newInstance(getParameterValues(parameters));
      if(targetGraph != null){
        // Target indices must be decimal integers; otherwise Integer.parseInt throws a
        // NumberFormatException that none of the catches below handles.
        result.setTargetGraphIndex(Integer.parseInt(targetGraph));
      }
      if(targetElement != null){
        result.setTargetElementIndex(Integer.parseInt(targetElement));
      }
      if(targetSpec != null){
        result.setTargetSpec(ParameterInfo.findSpecification(targetSpec,specification));
      }
      if(result instanceof MoveFacetDimensionAction){
        MoveFacetDimensionAction mov = (MoveFacetDimensionAction) result;
        // A visualization is built from the specification only when the caller supplied none. With
        // neither available, the layer-target adjustment is skipped.
        if(visualization == null && specification != null) visualization = VisualizationFactory.getInstance().makeVisualization(specification);
        if(visualization != null) mov.augmentPreferredLayerTargets(visualization);
      }

    } catch (ClassNotFoundException e) {
      throw new IllegalArgumentException("Unknown action: " + action);
    } catch (NoSuchMethodException e) {
      throw new IllegalArgumentException("Action '" + action + "'  has bad constructor");
    } catch (IllegalAccessException e) {
      throw new RuntimeException("Internal access error instantiating: " + action, e);
    } catch (InvocationTargetException e) {
      throw new RuntimeException("Internal invocation target error instantiating: " + action, e);
    } catch (InstantiationException e) {
      throw new RuntimeException("Internal error instantiating: " + action, e);
    } catch (VisualizationException e) {
      throw new RuntimeException("Problem creating visualization instance for MoveFacetDimensionAction " + action, e);
    }
    
    return result;
  }


  /**
   * Class names that are not primitive keywords or arrays must be fully qualified for
   * Class.forName, for example "java.lang.String" rather than "String".
   */
  private static Class[] getParameterClasses(ParameterInfo[] params) {
    Class[] result = new Class[params.length];
    for(int i = 0; i < result.length; i++){
      try {
        String type = params[i].getType().trim();
        if(type.equals("int")){
          result[i] = int.class;
        } else if(type.equals("double")){
          result[i] = double.class;
        } else if(type.equals("boolean")){
          result[i] = boolean.class;
        } else if(type.endsWith("[]")){
          // Class.forName cannot resolve "X[]", so an empty array of X is built to get the array
          // class; "int[]", "double[]" and "boolean[]" give the primitive array classes.
          result[i] = Array.newInstance(ParameterInfo.typeClass(type.substring(0,type.length()-2)), 0).getClass();
        } else {
          result[i] = Class.forName(type);
        }
      } catch (ClassNotFoundException e) {
        // The message shows the untrimmed type string as written in the document.
        throw new IllegalArgumentException("Unknown action parameter: " + params[i].getType());
      }
    }
    return result;
  }
  
  /**
   * Values are in the same order as the classes from getParameterClasses, so the i-th value fills
   * the i-th constructor parameter.
   */
  private static Object[] getParameterValues(ParameterInfo[] params) throws ClassNotFoundException {
    Object[] result = new Object[params.length];
    for(int i = 0; i < result.length; i++){
        result[i] = params[i].getValue();
    }
    return result;
  }
  
  /**
   * Returns null both when the node has no attribute map and when the attribute is absent.
   */
  private static String getNodeValue(NamedNodeMap node, String name){
    if(node == null) return null;
    Node value = node.getNamedItem(name);
    return value != null ? value.getNodeValue() : null;
  }
}
