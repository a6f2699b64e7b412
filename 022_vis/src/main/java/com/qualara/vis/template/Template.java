/*
 * Describes a loaded template: its localized name and description, identity, version and location.
 * It also lists the variables it requires, the summary and map statistics and aesthetic types it
 * offers, and a preview image. makeSpecification turns variable mappings into a
 * VisualizationSpecification.
 */
package com.qualara.vis.template;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.statistic.SummaryType;
import com.qualara.vis.support.xml.LocalizedString;

import java.awt.Image;
import java.util.Locale;
import java.util.Map;

/** A <code>Template</code> represent a visualization template as specified by the 
 * *.viztemplate file.
 */
public interface Template{
  /**
   * Attribute-name constants; the last three are the standard XML Schema location and namespace
   * attribute names.
   */
  public static final String LOCATION = "location";
  public static final String INSTANCE = "inst";
  public static final String URL = "url";
  public static final String SCHEMA_LOCATION = "xsi:schemaLocation";
  public static final String SCHEMA_INSTANCE = "xmlns:xsi";
  public static final String SCHEMA_URL = "xmlns";
  
  public LocalizedString getLocalizedName();
  
  public String getName();
  
  public String getVersion();
  
  /**
   * Creates a valid visualization specification based on the supplied
   * mappings.
   */
  public VisualizationSpecification makeSpecification(Map<String, ?> mappings) throws VisualizationException;
  
  public TemplateVariable[] getRequiredVariables();
  
  public SummaryType[] getSummaryStatistic();

  public boolean isPanelAndAnnimationAllowed();
  
  public Image getImage();
  
  public String[] getAestheticTypes();
  
  public String getAestheticTarget();
  
  public LocalizedString getLocalizedDescription();
  
  public String getUniqueID();
  
  public String getLocation();

  public void setLocale(Locale locale);
  
  public MapStatistic[] getMapStatistics();
  
}
