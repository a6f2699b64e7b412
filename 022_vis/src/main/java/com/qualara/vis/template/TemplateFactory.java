package com.qualara.vis.template;

import com.qualara.repository.client.application.Repository;
import com.qualara.repository.client.application.RepositoryServerException;
import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationIOException;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.MeasurementLevel;
import com.qualara.vis.specification.statistic.SummaryType;
import com.qualara.vis.support.xml.LocalizedString;
import com.qualara.vis.util.Pair;
import com.qualara.vis.util.StringComparator;
import com.qualara.vis.util.StringUtilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** In order to instantiate a template, clients needs to create a TemplateFactory 
 * instance.  The datatype of the instance will be one of:
 * {@link FileSystemTemplateFactory}, {@link RemoteTemplateFactory},
 * {@link ResourceTemplateFactory} or {@link OldResourceTemplateFactory}
 * depending on the underlying storage for the factory.
 * <P>
 * Each factory instance is bound to a location (a file system directory, a 
 * project in the repository or the standard template resource location) and
 * can be loaded using {@link #getTemplates()} method.
 * <P>
 * Subclasses are only responsible for instantiating a complete list of
 * templates.
 * 
 */
public abstract class TemplateFactory{
  public static final String TEMPLATE_EXTENSION = ".viztemplate";
  public static final String TEMPLATE_OLD_EXTENSION = ".viztmpl";
  /**
   * Factories are cached per storage key so that repeated lookups of the same location share one
   * instance; weak keys let entries be dropped once no key is referenced.
   */
  private static final Map<Object, TemplateFactory> built = new WeakHashMap<Object, TemplateFactory>(); 
  
  private TemplateNameConverter converter;
  
  public static synchronized TemplateFactory getLocalDirectoryInstance(File directory) throws VisualizationException {
    try {
      // The canonical path makes different spellings of the same directory share one cached
      // factory.
      String key = "File-" + directory.getCanonicalPath();
      TemplateFactory result = built.get(key);
      if(result != null) return result;
      result = new FileSystemTemplateFactory(directory);
      built.put(key, result);
      return result;
    } catch (IOException e) {
      throw new VisualizationIOException(e);
    }
  }
  
  /**
   * Create a Template Factory instance based on the current repository, project and file.
   */
  public static synchronized TemplateFactory getRepositoryInstance(Repository repository, String location, String tmpl, String selTemplate) throws RepositoryServerException {
    Pair key = new Pair(repository, location + '-'+ tmpl);
    TemplateFactory result = built.get(key);
    if(result != null){
      ((RemoteTemplateFactory) result).setSelectedFileName(selTemplate);
      return result;
    }
    result = new RemoteTemplateFactory(repository, location, tmpl, selTemplate);
    built.put(key, result);
    return result;
  }
  
  public static synchronized TemplateFactory getStandardInstance() throws VisualizationException {
    // With no version given, the factory is for template format 2.9.
    return getStandardInstance("2.9", Locale.getDefault());
  }
  
  public static synchronized TemplateFactory getStandardInstance(Locale locale) throws VisualizationException {
    return getStandardInstance("2.9", locale);
  }
  
  /**
   * Create a Template Factory instance based on the standard templates
   * that are in the Visualization Resource file
   */
  public static synchronized TemplateFactory getStandardInstance(String version, Locale locale) throws VisualizationException {
    // The cache key is the version only, so a second call with another locale returns the factory
    // made for the first locale.
    String name = "Resource-" + version;
    TemplateFactory result = built.get(name);
    if(result != null) return result;
    // Template format versions below 2.35 are read by the old resource factory; for example "2.3"
    // goes to OldResourceTemplateFactory and "2.9" to ResourceTemplateFactory.
    if(StringUtilities.parseDouble(version) < 2.35) {
      result = new OldResourceTemplateFactory(version);
    } else {
      result = new ResourceTemplateFactory(version, locale);
    }
    built.put(name ,result);
    return result;
  }

  public static synchronized Template readTemplate(InputStream stream) throws VisualizationException {
    TemplateImpl result = new TemplateImpl(stream, null, null, null, null, new SpecificationAction[0], null, new TemplateVariableImpl[0]);
    return result;
  }

  public static synchronized void writeTemplate(Template template, OutputStream stream) throws VisualizationException {
    if(template instanceof TemplateImpl) {
      ((TemplateImpl) template).write(stream);
    } else {
      // Only TemplateImpl instances can be written.
      throw new UnsupportedOperationException("Cannot write old format templates");    
    }
  }
  
  public static  Map<String, List<String>> extractMappings(Template tmplt, VisualizationSpecification spec) {
    TemplateInfo info = new TemplateInfo(tmplt, spec);
    return info.extractMappings();
  }
  
  public static  SummaryType extractStatistics(Template tmplt, VisualizationSpecification spec) {
    TemplateInfo info = new TemplateInfo(tmplt, spec);
    return info.extractStatistics();
  }

  /**
   * @return The name of the selected template, or null if none is selected.
   */
  public String getSelectedTemplateName() {
    return null;
  }
  
  /**
   * @return One or more templates from the given factory. The subclasses should
   * return a complete list of templates that are available for the current
   * location in the file system, in the repository, etc.
   */
  public abstract Template[] getTemplates() throws VisualizationTemplateException;

  /**
   * Retrieve a template by name from the factory. This method first attempts to
   * retrieve the template with the {@link #findTemplate(String)} method. If it
   * fails, then it maps the name through the factory's
   * {@link TemplateNameConverter} and tries again.
   */
  public Template getTemplate(String name) throws VisualizationTemplateException {
    // A direct name match is tried first; only when it finds nothing is the name mapped through
    // the converter and tried once more.
    Template result =  findTemplate(name);
    if(result == null) {
      String tmp = getNameConverter().getNameMap().get(name);
      if (tmp != null) {
        result = findTemplate(tmp);
      }
    }
    return result;
  }
  
  /**
   * @return A template from the list that has the specified name - null if 
   * there is no such template.  Throws a {@link VisualizationTemplateException} 
   * if there is more than one template with the same name.
   */
  private Template findTemplate(String name) throws VisualizationTemplateException {
    List<Template> tmp = new ArrayList<Template>(5);
    for(Template t:getTemplates()){
      // Names match without regard to case, so "Bar" and "bar" together count as a duplicate and
      // cause an exception.
      if(t.getName().equalsIgnoreCase(name)){
        tmp.add(t);
      }
    }
    int size = tmp.size();
    if(size == 0)
      return null;
    if(size == 1)
      return tmp.get(0);
    throw new VisualizationTemplateException(name, (Exception) null);
  }
  
  private TemplateNameConverter getNameConverter() {
    if(converter == null) converter = new TemplateNameConverter();
    return converter;
  }
  
  /*
   * Orders templates by their localized names
   */
  static class TemplateComparator implements Comparator<Template>{

    public int compare(Template first, Template second) {
      String l1 = first.getLocalizedName().toString();
      String l2 = second.getLocalizedName().toString();
      return StringComparator.ASCENDING.compare(l1, l2);   
    }  
    
  }
  
  protected static SpecificationAction[] makeActions(Element root) {
    // getElementsByTagName searches all descendants, so action elements nested at any depth are
    // collected, in document order.
    NodeList actionNodes = root.getElementsByTagName("action");
    SpecificationAction[] result = new SpecificationAction[actionNodes.getLength()];
    for(int i = 0; i < result.length; i++){
      Map map = new HashMap();
      NamedNodeMap attributes = actionNodes.item(i).getAttributes();
      for(int j = 0; j < attributes.getLength(); j++){
        Node at = attributes.item(j);
        map.put(at.getNodeName(), at.getNodeValue());
      }
      String name = (String) map.get("name");
      // The name attribute selects the action and every other attribute becomes a constructor
      // argument, so name is removed before the map is passed on.
      map.remove("name");
      SpecificationAction action = SpecificationActionFactory.getAction(name, map);
      result[i] = action;
    }
    return result;
  }
  
  protected static String extractImage(Element root) {
    NodeList children = root.getElementsByTagName("image");
    // Zero image elements, or more than one, both give null.
    if (children.getLength() != 1) {
      return null;
    } else {
      return children.item(0).getTextContent();
    }
  }
  
  protected static TemplateVariableImpl[] makeVars(Element root) {
    NodeList children = root.getElementsByTagName("variable");
    TemplateVariableImpl[] result = new TemplateVariableImpl[children.getLength()];
    for(int i = 0; i < result.length; i++){
      Element child = (Element) children.item(i);
      NamedNodeMap map = child.getAttributes();
      String name = getAttribute(child, map, "name");
      String type = getAttribute(child, map, "type");
      // A variable with no type allows both continuous and categorical data; type "continuous"
      // clears the continuous flag and "categorical" clears the categorical flag.
      boolean continuous = type == null || type.equals("continuous") == false;
      boolean categorical = type == null || type.equals("categorical") == false;
      LocalizedString label = LocalizedString.getLocalizedString(child.getElementsByTagName("name"), name, child);
      LocalizedString description = LocalizedString.getLocalizedString(child.getElementsByTagName("description"), null, child);
      String x = getAttribute(child, map, "multiMethod"); 
      // valueOf requires the exact enum constant name and throws IllegalArgumentException for any
      // other text.
      MultiSlotMethod multiMethod = x == null ? null : MultiSlotMethod.valueOf(x);
      x = getAttribute(child, map, "measurementLevelMin");
      MeasurementLevel min = x == null ? null : MeasurementLevel.get(x);
      x = getAttribute(child, map, "permissive");
      // Only "true", ignoring case and surrounding spaces, turns permissive on.
      boolean permissive = x == null ? false : x.trim().toLowerCase().equals("true");
      result[i] = new TemplateVariableImpl(label, description, continuous, categorical, multiMethod, min, permissive);
    }
    return result;
  }
  
  static String getAttribute(Element root, NamedNodeMap map, String name) {
    // Returns null for an absent attribute. Element.getAttribute alone would return an empty
    // string, so the map is checked first.
    return map.getNamedItem(name) == null ? null :  root.getAttribute(name);
  }

}
