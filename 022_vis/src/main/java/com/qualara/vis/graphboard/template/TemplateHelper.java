package com.qualara.vis.graphboard.template;

import com.qualara.commoncode.fieldchooser.component.Field;
import com.qualara.commoncode.fieldchooser.util.FieldFilter;
import com.qualara.vis.graphboard.zone.model.ZoneVariable;
import com.qualara.vis.graphboard.zone.model.ZoneVariableV;
import com.qualara.vis.model.data.source.VariableType;
import com.qualara.vis.support.xml.LocalizedString;
import com.qualara.vis.template.Template;
import com.qualara.vis.util.Log;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.text.BreakIterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A utility class for GraphBoard templates.
 */

public class TemplateHelper
{
    public static final String  SEPERATOR = ":";

    public static final int MAX_PANEL_WIDTH = 400;
    public static final int MAX_COMBO_WIDTH = 160;
    public static final int MIN_COMBO_WIDTH = 60;
    public static final int MAX_REQUIRED_STRING_WIDTH = 110;
	
	private static int SINGLE_LINE_LENGTH = 15;
	private static int MAX_LINE_LENGTH = 20;
	
	/**
	 * Builds the label text from label plus optional punctuation and caps its width at
	 * MAX_REQUIRED_STRING_WIDTH; an empty or null tooltip falls back to the bare label without the
	 * punctuation.
	 */
	static JLabel makeLabelPanel (String label, String punct, String tooltip)
	{
		final String s = punct == null? label: label + punct ;
		JLabel l = new JLabel (s);
		limitWidth (l, MAX_REQUIRED_STRING_WIDTH);
		l.setToolTipText (tooltip == null || tooltip.length () < 1? label : tooltip);
		return l;
	}

	/** Adds a vertical filler to the bottom of panel p.
	 */
	static void addFiller (JPanel p, GridBagLayout gbl, GridBagConstraints gbc)
	{
		JPanel filler = new JPanel  ();
		gbc.weighty = 1;
		gbl.setConstraints (filler, gbc);
		p.add (filler);
	}

	public static void setMnemonicOnLabelForComponent (JLabel label, Component component, String mnemonicKey, char defaultMnemonic, Locale loc)
	{
		label.setLabelFor (component);
		label.setDisplayedMnemonic (getMnemonic (mnemonicKey, defaultMnemonic, loc));
	}

	/**
	 * Reads the first non-blank character of the bundle value for mnemonicKey. An empty value or a
	 * missing key yields defaultMnemonic, and a missing key is also logged.
	 */
	public static char getMnemonic(String mnemonicKey, char defaultMnemonic, Locale loc)
	{
		char mnemonic;

		try
		{
			// loc is not used; the value is taken from the default locale.
			String tmp = TemplateInternationalization.getLocalizedString(mnemonicKey);
			if (tmp == null  ||  tmp.length() == 0)
			{
				mnemonic = defaultMnemonic;
			}
			else
			{
				// Trimming first means a value like " N" gives 'N'. A value made only of spaces
				// trims to empty, so charAt(0) throws instead of using the default.
				mnemonic = tmp.trim().charAt(0);
			}			
		}
		catch (MissingResourceException e)
		{
			Log.warning("missing key " + mnemonicKey + " from com.qualara.vis.graphboard.template.resource.templatesUiBundle");
			mnemonic = defaultMnemonic;
		}
		return mnemonic;
	}
	
	/* this function will break line length longer than threshold */
	public static String getMultiLineNameText(String nameString)
	{
		// Names of up to SINGLE_LINE_LENGTH (15) characters come back unchanged with no html
		// wrapping. A null name throws here.
		int nameLength = nameString.length();
		if(nameLength <= SINGLE_LINE_LENGTH)
		{
			return nameString;
		}
		
		// Word boundaries let lines break between words. The html wrapper is what makes a JLabel
		// honour the <br> tags.
		BreakIterator it = BreakIterator.getWordInstance();
		it.setText(nameString);
		StringBuffer name = new StringBuffer();
		
		// html tag make the name broken into new line
		name.append("<html>");
		int from = it.first();
		int rightBreakPoint = from;
		// rightBreakPoint is the last word end that still fits on the current line, which starts
		// at from. The loop keeps adding words while that line is shorter than 15 characters.
		while (rightBreakPoint - from < SINGLE_LINE_LENGTH && from < nameLength)
		{
			int to = it.next();
			if (to == nameLength)
			{
				// For the last word, a tail shorter than MAX_LINE_LENGTH (20) goes on one line. A
				// longer tail breaks at the last fitting word, or is cut into 15-character pieces.
				if (to - from < MAX_LINE_LENGTH)
				{
					name.append(nameString.substring(from, to));
				}
				else
				{
					if (rightBreakPoint != from && rightBreakPoint - from < SINGLE_LINE_LENGTH)
					{
						name.append(nameString.substring(from, rightBreakPoint)).append("<br>");
						finishUnbrokenEnd(nameString, nameLength, name, rightBreakPoint);
					}
					else
					{
						finishUnbrokenEnd(nameString, nameLength, name, from);
					}
				}
				
				break;
			}
			
			// This word would push the line to 15 characters or more. If nothing is pending, the
			// line is written even when long. Otherwise the pending words are flushed and this
			// word is read again.
			if (to - from >= SINGLE_LINE_LENGTH)
			{
				if (from == rightBreakPoint)
				{
					if (to - from < MAX_LINE_LENGTH)
					{
						name.append(nameString.substring(from, to)).append("<br>");
						rightBreakPoint = to;
						from = rightBreakPoint;
					}
					else
					{
						// A single word of 20 or more characters is hyphenated. For example, a
						// 32-character word gives multiple = 2, so it becomes two 14-character
						// pieces, each followed by "-", and then the last 4 characters.
						int multiple = (to - from)/SINGLE_LINE_LENGTH;
						for(int i=0; i<=multiple; i++)
						{
							if(i==multiple)
							{
								rightBreakPoint = to;
								name.append(nameString.substring(from, rightBreakPoint));
							}
							else
							{
								rightBreakPoint = from+SINGLE_LINE_LENGTH-1;
								name.append(nameString.substring(from, rightBreakPoint));
								name.append("-");
							}
							name.append("<br>");
							from = rightBreakPoint;
						}

					}
				}
				else
				{
					// Flushes the pending words and leaves the iterator where it is. The next pass
					// measures this same word against the new line start.
					name.append(nameString.substring(from, rightBreakPoint)).append("<br>");
					from = rightBreakPoint;
					rightBreakPoint = from;					
				}	
			}
			else
			{
				rightBreakPoint = to;
			}		
		}
		
		name.append("</html>");
		return name.toString();
	}

	/**
	 * Hard-splits the rest of nameString into 15-character lines with no hyphen. For example, 40
	 * remaining characters give lines of 15, 15 and 10.
	 */
	private static void finishUnbrokenEnd(String nameString, int nameLength, StringBuffer name, int from)
	{
		while (from + SINGLE_LINE_LENGTH < nameLength)
		{
			name
				.append(nameString.substring (from, from + SINGLE_LINE_LENGTH))
				.append("<br>");
			from += SINGLE_LINE_LENGTH;
		}
		name.append(nameString.substring (from, nameLength));
	}
	
	/**
	 * Returns null when there is no template or the template has no image. A null name is replaced
	 * by the template's localized name, which becomes the icon description.
	 */
	static ImageIcon getIcon (Template template, LocalizedString name)
	{
		ImageIcon ico = null;
		if (template == null)
			return ico;
		if (name == null)
			name = template.getLocalizedName ();
		Image im = template.getImage ();
		if (im != null)
			ico = new ImageIcon (im, name.toString ());
		return ico;
	}


    /**
     * Templates with a version above 2.9 count as too new, and a missing or empty version never
     * does. A version that is not numeric makes parseDouble throw NumberFormatException.
     */
    public static boolean templateIsTooNew(BuildableTemplate template) {
        String templVer = template.getTemplate().getVersion();

        if(templVer != null && !templVer.equals("") && Double.parseDouble(templVer) > Double.parseDouble("2.9")){
            return true;
        }
        return false;
    }
    
    /**
     * Returns a FieldFilter which allows categorical fields to pass through only.
     * @return the categorical field filter.
     */
    public static FieldFilter getCategoricalFieldFilter(){
        return new FieldFilter() {
            public boolean include(Field field) {
                // Only ZoneVariable fields can pass. Typeless variables are always excluded, and
                // the rest must allow a categorical type.
                if (field instanceof ZoneVariable) {
                    ZoneVariable dataFieldVariable = (ZoneVariable) field;
                    return !TemplateHelper.isTypeless(dataFieldVariable) && (dataFieldVariable.getVariableType().mayBeCategorical());
                } else {
                    return false;
                }
            }
        };
    }
    
    /**
     * Returns a field filter that only allows non stat and non MR variables
     * @return field filter
     */
    static FieldFilter getNonMrAndNonStatisticFieldFilter(){ 
        return new FieldFilter() {
            public boolean include(Field field){
                // This filter needs ZoneVariableV, not just ZoneVariable, because it asks
                // isMultipleResponse. Typeless and multiple-response fields are rejected.
                if (field instanceof ZoneVariableV) {
                    ZoneVariableV zv = (ZoneVariableV) field;
                    return !TemplateHelper.isTypeless(zv)&& !zv.isMultipleResponse();
                } else{
                    return false;
                }
            }
        };        
    }
    
    /**
     * Returns a field filter that only allows non statistics variables to be used in charts.
     * @return field filter
     */
    static FieldFilter getNonStatisticFieldFilter(){
        return new FieldFilter() {
            public boolean include(Field field){
                if (field instanceof ZoneVariable) {
                    ZoneVariable zv = (ZoneVariable) field;
                    return !TemplateHelper.isTypeless(zv) ;
                } else{
                    return false;
                }
            }
        };        
    }
    
    /**
     * Returns a field filter that only allows continuous variables to be used in charts.
     * @return field filter
     */
    static FieldFilter getContinousAndNonStatisticFieldFilter(){
        return new FieldFilter() {
            public boolean include(Field field){
                // Only ZoneVariable fields can pass. Any other field, or a null field, reaches
                // the false branch.
                if (field instanceof ZoneVariable) {
                    ZoneVariable zv = (ZoneVariable) field;
                    return !TemplateHelper.isTypeless(zv) && zv.getVariableType().mayBeContinuous();
                } else{
                    return false;
                }
            }
        };        
    }
    
    /**
     * Set the size of a JComponent according to the maximum width. In case
     * JComboBox is send a minimum size is also set to prevent too narrow boxes.
     * 
     * @param comp the component to limit
     * @param maxWidth the maximum component width
     */
    public static void limitWidth(JComponent comp, int maxWidth) {
    	        
    	// need to call getPreferredSize to set a temporary/initial size 
    	Dimension size = comp.getPreferredSize();
        // Caps the preferred width at maxWidth and keeps the preferred height.
        size = new Dimension(Math.min(size.width, maxWidth),
                size.height);
        // need to set preferred to min appropriately if the panel is not drawn.
        comp.setPreferredSize(size);
        // A size of 0x0 means the component has not been laid out yet, so the capped preferred
        // size is used. Otherwise the actual size is capped instead.
        Dimension current = comp.getSize();
        if (current.height != 0 || current.width != 0)
            size = new Dimension(Math.min(current.width, maxWidth),
                    current.height);
            
        if (comp instanceof JComboBox) {
            // keep combo boxes from being shrunk to an unusably narrow width
            comp.setMinimumSize(new Dimension(MIN_COMBO_WIDTH, size.height));
        }
        
        comp.setSize(size);
    }
 
    private static boolean isTypeless(ZoneVariable variable){
        return variable.getVariableType() == VariableType.TYPELESS;
    }
    
    /**
     * This method checks if we need to show a template dialog. This will return true if we are not saving/restoring past choices. 
     * If the user has a past choice for this dialog, the negation of that stored choice is returned.
     * @param templateModel The chart builder template model. This has a map that's has past choices of "Show dialog" preferences.
     * @return true if shows dialog, else returns false.
     */
    public static boolean showDialog(BuildableTemplate template, TemplateModel templateModel) {
    	// A null map means choices are not kept, so the dialog is always shown. The same holds for
    	// a template with no id, an empty id, or no stored entry.
    	Map showAgainMap = templateModel.getShowDialogAgainMap();
    	if (showAgainMap == null)
    	{
    		/* not saving/restoring past choices */

    		return true;
    	}
    	/* has the user made a choice for this template */
    	String id = template.getId();
    	
        if (id != null && !id.equals("") && showAgainMap.containsKey(id)) {
            Object value = showAgainMap.get(id);

            if (value != null) {
            	// got a value from the model
                // previous choice was negative (false) so we negate it and return true
               return !(Boolean)value;
            }
        } 
        return true;
    }

    /**
     * Stores alwaysDoMap under the template id. showDialog later returns the negation of this
     * value.
     */
    public static void applyNoDialog(boolean alwaysDoMap, BuildableTemplate mapTemplate, TemplateModel templateModel) 
    {
        templateModel.addShowAgainEntry(mapTemplate.getId(), alwaysDoMap);
    }    
    
	/* utility methods that transfer data between MapInfo maps and MapStatisticInfo objects */
    
	public static MapInfo.ReferenceMap convertToReferenceMap(MapStatisticInfo mapInfo)
	{
		// Only the file path is carried over into the reference map.
		return new MapInfo.ReferenceMap(new MapInfo.FileMapIdentifier(mapInfo.getMapFilePath()));
	}
	
	public static MapInfo.MainMap convertToMainMap(MapStatisticInfo mapInfo)
	{
		return new MapInfo.MainMap(new MapInfo.FileMapIdentifier(mapInfo.getMapFilePath()), mapInfo.getMapKey(), mapInfo.isShowAll());
	}
	
	public static void populateReferenceMap(MapInfo.ReferenceMap referenceMap, MapStatisticInfo mapInfo)
	{		
		// The map identifier must be a FileMapIdentifier, or this cast throws ClassCastException.
		mapInfo.setMapFilePath(((MapInfo.FileMapIdentifier)referenceMap.getMapIdentifier()).getFilePath());
	}
	
	public static void populateMainMap(MapInfo.MainMap mainMap, MapStatisticInfo mapInfo)
	{		
		String filePath = ((MapInfo.FileMapIdentifier)mainMap.getMapIdentifier()).getFilePath();
		assert filePath != null;
		mapInfo.setMapFilePath(filePath);
		
		String mapKey = mainMap.getMapKey();
		assert mapKey != null;
		mapInfo.setMapKey(mapKey);	
		
		// The map layer is always cleared, because MainMap does not supply one.
		mapInfo.setMapLayer(null);

		// A null show-all flag is stored as false.
		mapInfo.setShowAll(!(mainMap.isShowAll() == null)?mainMap.isShowAll():false);	
	}	
}
