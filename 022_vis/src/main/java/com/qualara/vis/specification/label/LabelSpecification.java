package com.qualara.vis.specification.label;

import com.qualara.vis.exception.SpecificationException;
import com.qualara.vis.specification.AbstractVisualSpecification;
import com.qualara.vis.specification.AlternateLabelSpecification;
import com.qualara.vis.specification.LabelPurposeType;
import com.qualara.vis.specification.style.FrameStyle;
import com.qualara.vis.specification.style.StyleSpecification;
import com.qualara.vis.specification.style.TextStyle;

import java.util.List;
import java.util.Locale;

/**
 * <code>LabelSpecification</code> represents and manages a graphic's textual information
 * to be displayed. Each <code>LabelSpecification</code> may consist of 
 * a single line or multiple lines of text, and may hold alternate labels for other locales. 
 */
public class LabelSpecification extends AbstractVisualSpecification {

    // Style containment
    private static final String TEXT_FRAME_STYLE = "textFrame";

    // Purpose type attribute
    private static final String PURPOSE = "purpose";

    // Style parts array
    private static final String[] STYLE_PARTS = {TEXT_FRAME_STYLE};

    /**
     * Language scores outweigh country scores, so a language match (20) beats any country result
     * (at most 10).
     */
    public static final int EXACT_LANGUAGE_SCORE = 20;
    public static final int NO_LANGUAGE_SCORE = 2;

    public static final int EXACT_COUNTRY_SCORE = 10;
    public static final int NO_COUNTRY_SCORE = 1;
    /**
     * Creates a label holding the given text.
     * @param text text of this label
     */
    public LabelSpecification( String text )
    {
        super( STYLE_PARTS );
        TextSpecification textSpecification = new TextSpecification( text );
        add( textSpecification );
    }

    /**
     * Default
     */
    public LabelSpecification()
    {
        super( STYLE_PARTS );
    }
    
    /**
     * Adds a new internationalization alternate for this label.
     * @param text text of the label in the given locale
     * @param locale locale reference
     */
    public void addAlternateLabel( String text, Locale locale )
    {
        add( new AlternateLabelSpecification( text, locale ) );
    }

    /**
     * Adds a given alternate label to this label.
     * @param alternateLabelSpecification alternate label to add
     */
    public void addAlternateLabel( AlternateLabelSpecification alternateLabelSpecification )
    {
        add( alternateLabelSpecification );
    }
    
    /**
     * Returns the nested alternate labels for this label
     * @return nested alternate labels
     */
    public AlternateLabelSpecification[] getAlternateLabelSpecification()
    {
        List list = getMatchingChildrenOfType( AlternateLabelSpecification.class );
        return (AlternateLabelSpecification[]) list.toArray( new AlternateLabelSpecification[list.size()] );
    }

    /**
     * Sets the text frame style for this label.
     * @param style the text frame style
     */
    public void setTextFrameStyle( FrameStyle style )
    {
        if ( style == null || style instanceof StyleSpecification )
            setStyle( TEXT_FRAME_STYLE, (StyleSpecification) style );
        else
            throw new SpecificationException("Given specification " + style + " is not of the type "
                    + StyleSpecification.class.getSimpleName() + ".");
    }

    /**
     * Returns the text frame style for this label.
     * @return the text frame style
     */
    public FrameStyle getTextFrameStyle()
    {
        return (FrameStyle) super.getStyle( TEXT_FRAME_STYLE );
    }

    /**
     * Returns the text style for this label.
     * @return the text style
     */
    public TextStyle getStyle()
    {
        return (TextStyle) getMainStyle();
    }

    /**
     * Sets the text style for this label.
     * @param style the text style
     */
    public void setStyle( TextStyle style )
    {
        if ( style == null || style instanceof StyleSpecification )
            setMainStyle( (StyleSpecification) style );
        else
            throw new SpecificationException("Given specification " + style + " is not of the type"
                    + StyleSpecification.class.getSimpleName() + ".");
    }
    
    /**
     * Appends a given description group to this label
     * @param descriptionGroup group to append
     */
    public void addDescriptionGroup( DescriptionGroupSpecification descriptionGroup )
    {
        add( descriptionGroup );
    }

    /**
     * Appends a given text specification to this label
     * @param textSpecification text specification to append
     */
    public void addText( TextSpecification textSpecification )
    {
        add( textSpecification );
    }

    /**
     * Appends a string of text to this label.
     * @param text text to append
     */
    public void addText( String text )
    {
        add( new TextSpecification( text ) );
    }

    /**
     * Returns the nested description groups for this label.
     * @return description groups
     */
    public DescriptionGroupSpecification[] getDescriptionGroupSpecification()
    {
        List list = getMatchingChildrenOfType( DescriptionGroupSpecification.class );
        return (DescriptionGroupSpecification[]) list.toArray( new DescriptionGroupSpecification[list.size()] );
    }

    /**
     * Returns the nested text specifications for this label. Each text
     * specification represents a line.
     * @return text specifications
     */
    public TextSpecification[] getTextSpecifications()
    {
        List list = getMatchingChildrenOfType( TextSpecification.class );
        return (TextSpecification[]) list.toArray( new TextSpecification[list.size()] );
    }

    /**
     * Sets the purpose of this label
     * @param labelPurpose purpose to assign
     */
    public void setLabelPurpose( LabelPurposeType labelPurpose )
    {
        setAttribute( PURPOSE, labelPurpose );
    }

    /**
     * Returns the current purpose for this label.
     * @return label purpose
     */
    public LabelPurposeType getLabelPurpose()
    {
        return getAttributeAsEnumerated( PURPOSE, LabelPurposeType.class );
    }
    
    /**
     * Scores a candidate locale against a target locale. For example, target "en"/"US" against
     * candidate "en"/"GB" gives 20 + 0 = 20. An empty target language or country earns the small
     * partial score instead of nothing.
     */
    private static int getLanguageScore(String targetCountry,String scoreCountry,String targetLanguage, String scoreLanguage)
    {
        int score = 0;
        // Throws NullPointerException if the target language or country is null.
        if( targetLanguage.equalsIgnoreCase( scoreLanguage ) )
            score += EXACT_LANGUAGE_SCORE;
        else if( targetLanguage.length() == 0 )
            score += NO_LANGUAGE_SCORE;
        if( targetCountry.equalsIgnoreCase( scoreCountry ) )
            score += EXACT_COUNTRY_SCORE;
        else if( targetCountry.length() == 0 )
            score += NO_COUNTRY_SCORE;
        return score;
    }

    /**
     * Returns the label which best matches the specified locale. Each alternate label is scored
     * against the locale's language and country, a language match weighing more than a country
     * match; this label is scored as having no language and no country. The first label with the
     * highest score is the result.
     *
     * @param locale locale to match, may be <code>null</code>
     *
     * @return label associated with this locale (never <code>null</code>).
     */
    public LabelSpecification getLabelForLocale( Locale locale )
    {
        AlternateLabelSpecification[] alternateLabels = getAlternateLabelSpecification();
        // When there are no alternates this label is returned at once, without reading the locale.
        if( alternateLabels.length == 0 )
            return this;
        
           
       // A null locale is treated as empty language and country, so only alternates with an empty
       // locale part can score on it.
       String language = locale == null ? "" : locale.getLanguage();
       String country =  locale == null ? "" : locale.getCountry();
       
       // Exact Default
       LabelSpecification label = this;
       // The default label scores as having an empty language and country. For example, locale
       // "fr"/"" gives 2 + 10 = 12, since the empty country equals the requested empty country.
       int score =LabelSpecification.getLanguageScore( "", country, "", language );
       
       // For each score, compare and take the highest score. No tiebreakers.
       for (int i = 0; i < alternateLabels.length; i++)
       {
           AlternateLabelSpecification spec = alternateLabels[i];
           String specLanguage = spec.getLocale().getLanguage();
           // The arguments are target=alternate and score=requested, so the partial scores reward
           // alternates whose own language or country is empty.
           int specScore = LabelSpecification.getLanguageScore( spec.getLocale().getCountry(), country, specLanguage, language );
           
           // A strict greater-than keeps the earlier winner on ties, so this label beats any
           // alternate with an equal score, and earlier alternates beat later ones.
           if( specScore > score )
           {
               // An AlternateLabelSpecification is returned as a LabelSpecification, so it must be
               // a subclass of it.
               label = spec;
               score = specScore;
           }
       }
       
       return label;
    }
}
