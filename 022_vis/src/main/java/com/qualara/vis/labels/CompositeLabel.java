package com.qualara.vis.labels;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.UnitType;
import com.qualara.vis.specification.label.DescriptionGroupSpecification;
import com.qualara.vis.specification.label.DescriptionSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.label.TextPositionType;
import com.qualara.vis.specification.label.TextSpecification;
import com.qualara.vis.specification.style.FontStyleType;
import com.qualara.vis.specification.style.FontUnderlineType;
import com.qualara.vis.specification.style.FontWeightType;
import com.qualara.vis.specification.style.TextStyle;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.TextAlignment;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.util.format.FormatBuilder;
import com.qualara.vis.util.format.ReferenceTracker;
import com.qualara.vis.view.styles.Style;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A label made up of pieces.  Useful for automatic labelling.  This class
 * allows text labels to be built up from members, each of which is either an
 * AttributedString or an aspect of a Describable.  The getText method combines
 * the elements into an AttributedString that is used for display.
 *
 */
public final class CompositeLabel {

    /**
     * These are the top-level members in display order: plain AStrings, conditionals and closed
     * groups.
     */
    private final List<Object> list = new LinkedList<>();
    private final Map<String, Describable> map = new HashMap<>();
    private Group currentGroup;
    private Collection<String> requiredTargets = new HashSet<>();
    /**
     * This stays null until setConditionalReferences is called, and null means include every
     * conditional.
     */
    private Set<String> definedReferences;
    /**
     * Shown in place of a reference whose describable is missing, so that the
     * problem is visible in the label.
     */
    private static final String UNKNOWN_STRING="?????????????????";

    /**
     * Returns the target IDs for the describables that this composite label is describing
     * @return target IDs
     */
    public Collection<String> getRequiredTargets() {
        return requiredTargets;
    }

    /**
     * There may be slots within this composite label, that may or may not be defined at the time the label is used.
     * This set tells which label group variables are defined.  For example, if someone typed 'This is a $mylabel',
     * this will tell if mylabel is defined or not so this slot should be included in the label or left out.
     */
    public void setConditionalReferences(Set<String> definedReferences) {
        this.definedReferences = definedReferences;
    }
    
    /**
     * Add a conditionally inserted string.  Include the string if the given
     * definedReference is defined.  Otherwise, do not include it.
     *
     * @param text
     * @param definedReference
     */
    public void addConditional(AString text, String definedReference) {
        if (currentGroup != null) {
            // Conditionals are top-level only. A Group holds Members, and a conditional is not
            // one.
            throw new IllegalStateException("Must close a group before calling addConditional");
        }
        list.add(new ConditionalOnReference(text, definedReference));
    }

    /**
     * Add static plain text.
     *
     * @param text the text to display.
     */
    public void addString(String text) {
        addText(AString.getInstance(text));
    }

    /**
     * Add static text.
     *
     * @param text a predefined AString with or without rich formatting.
     */
    public void addText(AString text) {
        if (currentGroup == null) {
            list.add(text);
        } else {
            currentGroup.add(new StaticText(text));
        }
    }

    /**
     * Add a reference.
     */
    public void addReference(String descriptor, Format fmt) {
        if (currentGroup == null) {
            // A reference needs the group's describable and item index, so it cannot stand at top
            // level.
            throw new IllegalStateException("Cannot add a reference unless a group is open.");
        }
        currentGroup.add(new Reference(descriptor, fmt));
    }

    /**
     * Remember the relationship between a targetID and a Describable.
     * @param id
     * @param describable
     */
    public void associate(String id, Describable describable) {
        // A later association for the same id replaces the earlier one. Groups look the id up only
        // when text is built, so associations may be made after the groups.
        map.put(id, describable);
    }

    /**
     * Open a group.
     *
     * @param targetID ID of the object to describe for a group
     */
    public void beginGroup(String targetID, String valueLabelSeparator) {
        if (currentGroup != null) {
            throw new IllegalStateException("Must close the last group before creating a new one.");
        }
        currentGroup = new Group(targetID, valueLabelSeparator);
        // Every group target is recorded, and repeated targets collapse in the set.
        requiredTargets.add(targetID);
    }

    /**
     * Close the open group.
     */
    public void endGroup() {
        // This relies on a group being open, and it returns the label to top-level mode.
        list.add(currentGroup);
        currentGroup = null;
    }

    /**
     * Get an attributed string appropriate for text with the given style
     *
     * @param stl Generic Style for determining the best presentation of the label.
     * @return AString appropriate for presentation.
     */
    public AString getText(Style stl) {
        if (currentGroup != null) {
            throw new IllegalStateException("Cannot assemble text while there is an open group.");
        }
        // This one font is used to join all the pieces and is given to conditionals that have no
        // font of their own.
        Font fnt = stl.getFont(50);
        List<AString> lst = new LinkedList<>();
        for (Object ostr : list) {
            if (ostr instanceof AString) {
                lst.add((AString) ostr);
            } else if (ostr instanceof ConditionalOnReference) {
                AString str = ((ConditionalOnReference) ostr).getText(fnt);
                if (str != null) {
                    lst.add(str);
                }
            } else if (ostr instanceof Group) {
                lst.add(((Group) ostr).getText(fnt));
            } else {
                // The list only ever holds AString, ConditionalOnReference or Group, as added by
                // the methods above.
                throw new IllegalStateException("Didn't expect object " + ostr);
            }
        }
        return AString.concat(lst, fnt);
    }

    /**
     * Get a String representation of the label.
     * @return String representation.
     *
     */
    @Override
    public String toString() {
        // Surrounding whitespace from the pieces and separators is trimmed for the plain-string
        // form.
        return getText(Style.getDefaultTextStyle()).toString().trim();
    }

    /**
     * Create a composite label from a LabelSpecification
     * @param ls LabelSpecification for the label.
     * @param idf FormatBuilder used to build the formats for the label's references.
     * @param tracker Used to keep track of which labels are defined.
     * @return CompositeLabel created from the LabelSpecification
     */
    public static CompositeLabel makeCompositeLabel(LabelSpecification ls, FormatBuilder idf, ReferenceTracker tracker) {
        CompositeLabel cl = new CompositeLabel();
        if (ls == null) {
            // A missing specification yields a label that renders as empty text.
            return cl;   // empty composite label
        }
        for (Specification spec : ls.getChildren()) {
            if (spec instanceof TextSpecification) {
                String usesReference = ((TextSpecification) spec).getUsesReference();
                String definesReference = ((TextSpecification) spec).getDefinesReference();
                AString as = makeAString(spec, ls.getStyle(), definesReference);
                if (as != null) {
                    if (definesReference != null) {
                        // This tags the text with the reference it defines, and the tracker
                        // records that the reference is now defined.
                        as.addAttribute(TextAlignment.REFERENCE, definesReference);
                        tracker.referencesUsed(definesReference);
                    }
                    // Text that defines a reference is always added unconditionally, even if it
                    // also names a reference it uses. Only pure users become conditional.
                    if ((usesReference != null) && (definesReference == null)) {
                        cl.addConditional(as, usesReference);
                    } else {
                        cl.addText(as);
                    }
                }
            } else if (spec instanceof DescriptionGroupSpecification) {
                DescriptionGroupSpecification dsc = (DescriptionGroupSpecification) spec;
                // Each description group is opened and closed within this loop, so the
                // one-open-group rule in beginGroup always holds here.
                cl.beginGroup(dsc.getTarget().getId(), dsc.getSeparator());
                for (Specification ch : dsc.getChildren()) {
                    if (ch instanceof TextSpecification) {
                        // Text inside a group never defines a reference, so a null key is passed.
                        AString as = makeAString(ch, ls.getStyle(), null);
                        if (as != null) {
                            cl.addText(as);
                        }
                    } else if (ch instanceof DescriptionSpecification) {
                        DescriptionSpecification dsctxt = (DescriptionSpecification) ch;
                        Format fmt = idf.buildIfPresent(dsctxt.getFormat());
                        // References are only legal while the group above is open.
                        cl.addReference(dsctxt.getName(), fmt);
                    }
                }
                cl.endGroup();
            }
        }
        return cl;
    }

    /**
     * Make an attributed string from a specification in the style.
     * @param spec Specification representing an annotation (a static AString).
     * @param ts Style providng suggested default styles for the label text.
     * @param refKey String reference key
     * @return an AString created from the Specification
     */
    public static AString makeAString(Specification spec, TextStyle ts, String refKey) {
        TextSpecification tspec = (TextSpecification) spec;
        AString as;
        TextStyle tstl = tspec.getStyle();
        // Hidden text yields null, and every caller skips null instead of adding it.
        if ((tstl != null) && (tstl.getVisible() != null) && (!tstl.getVisible())) {
            return null; // return  null if the label is not visible
        }
        // for performance, check the style to see if it needs to be held in a complex object or not.
        if ((refKey != null) || needsComplex(ts) || needsComplex(tstl)) {
            as = AString.getInstance(tspec.getText(), true);
        } else {
            as = AString.getInstance(tspec.getText());
        }
        // Style is applied before the position attributes, so superscript or subscript sits on top
        // of the chosen font.
        addTextStyle(as, tstl, ts);
        // handle a superscript
        if (tspec.getPosition() == TextPositionType.SUPERSCRIPT) {
            // SUPERSCRIPT and SUBSCRIPT share one TextAttribute key, so only one position can
            // apply.
            as.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER);
        }
        // handle a subscript
        if (tspec.getPosition() == TextPositionType.SUBSCRIPT) {
            as.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUB);
        }
        return as;
    }

    /**
     * Does this style need more than the default text style?
     *
     * @param ts text specification style being considered.
     * @return true if it needs a complex AString, false for simple.
     *
     */
    public static boolean needsComplex(TextStyle ts) {
        if (ts == null) {
            return false;
        }
        // Explicit false values for italic or bold, with no colour, still count as simple below.
        // Only true flags or a colour require the complex form.
        if (ts.getColor() == null && ts.getFontItalic() == null && ts.getFontBold() == null) {
            // The style is not specifying any of the features that need more than a simple AString.  Use a simple string.
            return false;
        }
        if (ts.getFontItalic() != null && ts.getFontItalic()) {
            return true;
        }
        if (ts.getFontBold() != null && ts.getFontBold()) {
            return true;
        }
        if (ts.getColor() != null) {
            return true;
        }
        return false;
    }

    /**
     * Add styling to the text of an AString from a TextStyle. In general one of the two parameters will be null. If they are both supplied then
     * style is checked first.
     *
     * @param text AString to style.
     * @param style TextStyle with specific settings for this AString
     * @param defaultStyle TextStyle with default settings for this AString
     */
    public static void addTextStyle(AString text, TextStyle style, TextStyle defaultStyle) {
        setTextColor(text, style, defaultStyle);
        setFont(text, style, defaultStyle);
    }

    /**
     * Set the color of the text in textStyle or defaultStyle to the AString.  In
     * general one of the two parameters will be null. If they are both supplied
     * then textStyle is checked first.
     *
     * @param text an AString to which the color is added.
     * @param textStyle TextStyle with specific color for this AString.
     * @param defaultStyle TextStyle with default color for this AString.
     */
    public static void setTextColor(AString text, TextStyle textStyle, TextStyle defaultStyle) {
        Color color = null;
        if (textStyle != null) {
            // When textStyle is present, it alone decides the colour. A null colour there does not
            // fall back to defaultStyle.
            color = textStyle.getColor();
        } else if (defaultStyle != null) {
            color = defaultStyle.getColor();
        }
        if (color != null) {
            text.addRunFontColor(color);
        }
    }

    /**
     * Set the font of the text in textStyle or defaultStyle to the AString.  In
     * general one of the two parameters will be null. If they are both supplied
     * then the value in textStyle is used.
     *
     * @param text an AString to which the main font is add.
     * @param textStyle TextStyle with specific font style for this AString.
     * @param defaultStyle TextStyle with default font style for this AString.
     */
    public static void setFont(AString text, TextStyle textStyle, TextStyle defaultStyle) {
        // if no defaultStyle, and no textStyle then return.
        if ((textStyle == null) && (defaultStyle == null)) {
            return;
        }
        // without a defaultStyle, textStyle alone supplies every value
        if (defaultStyle == null) {
            // With only textStyle given, both the priority and fallback values below come from the
            // same style, so each setting resolves to textStyle's value.
            defaultStyle = textStyle;
        }
        // otherwise create a Style, taking all unspecified values from the defaultStyle
        String fontFamily = null;
        Boolean fontItalic = null;
        Boolean fontBold = null;
        Length fontSize = null;
        Boolean fontUnderline = null;
        if (textStyle != null) {
            fontFamily = textStyle.getFontFamily();
            fontItalic = textStyle.getFontItalic();
            fontBold = textStyle.getFontBold();
            fontSize = textStyle.getFontSize();
            fontUnderline = textStyle.getFontUnderline();
        }
        // The Style class takes its settings in a style map.
        Map<String, Object> sty = new HashMap<>();
        setBooleanAttribute(sty, fontBold, defaultStyle.getFontBold(), "font-weight", FontWeightType.BOLD.toString());
        setBooleanAttribute(sty, fontItalic, defaultStyle.getFontItalic(), "font-style", FontStyleType.ITALIC.toString());
        setBooleanAttribute(sty, fontUnderline, defaultStyle.getFontUnderline(), "font-underline", FontUnderlineType.UNDERLINE.toString());
        if (fontSize != null) {
            // The size is rounded to whole pixels. For example, 12.6px becomes 13. NaN is passed
            // as the value to use when conversion has no basis, and Math.round of NaN gives 0.
            sty.put("font-size", Math.round(fontSize.getValueInUnits(UnitType.PX, Float.NaN)));
        } else if (defaultStyle.getFontSize() != null) {
            sty.put("font-size", Math.round(defaultStyle.getFontSize().getValueInUnits(UnitType.PX, Float.NaN)));
        }
        if (fontFamily != null) {
            sty.put("font-family", fontFamily);
        } else if (defaultStyle.getFontFamily() != null) {
            sty.put("font-family", defaultStyle.getFontFamily());
        }
        // An empty map means neither style set anything, so no font run is added and the AString
        // keeps its own font.
        if (sty.size() > 0) {
            Style style = new Style(new Style(sty));
            Font font = style.getFont(Float.NaN);
            text.addRunFont(font);
        }
    }

    /**
     * Helper method for setFont().  Sets a boolean attribute on a font.
     */
    public static void setBooleanAttribute(Map<String, Object> font, Boolean priority, Boolean fallback, String attribute, String trueValue) {
        // An explicit false in priority wins over a true fallback. Nothing is put, so the
        // attribute stays unset even though the fallback asks for it.
        if (priority != null) {
            if (priority) {
                font.put(attribute, trueValue);
            }
        } else if (fallback != null) {
            if (fallback) {
                font.put(attribute, trueValue);
            }
        }
    }

    /**
     * A member of a composite label that is fixed, static text.
     */
    private class StaticText implements Member, Cloneable {

        /**
         * This shares the caller's AString instead of copying it, so later changes to that object
         * show in the label.
         */
        private final AString text;

        /**
         * Create a member for static text. Uses a reference to the external text string, treats it as final.
         * @param str static text.
         */
        private StaticText(AString str) {
            this.text = str;
        }

        /**
         * Get the content for presentation.  Returns the static text.
         * @param dv ignored.
         * @param iindex ignored.
         * @return the static content as an AString.
         */
        public AString getText(Describable dv, int iindex) {
            return text;
        }

        /**
         * Get a String representation of the StaticText.
         * @return String representation.
         *
         */
        @Override
        public String toString() {
            return "Static Text {" + text.toString() + "}";
        }
    }

    /**
     * A reference is a piece of a composite label where a Describable is described
     * by the given descriptor and formatted with the given format.
     */
    private class Reference implements Member {

        private final String descriptor;
        private final Format format;

        // Constructs a reference with the given descriptor and format.
        private Reference(String descripr, Format fmt) {
            this.descriptor = descripr;
            this.format = fmt;
        }

        /**
         * Get the content for presentation.  This actually executes the describe method on the Describable, with index, and formats it with the format.
         * @param dv the describable that is being used for the reference.
         * @param iindex index into the describable.
         * @return the reference as an AString.
         */
        public AString getText(Describable dv, int iindex) {
            // A group with no associated describable reaches this point with null.
            if (dv == null) {
                return AString.getInstance(UNKNOWN_STRING);
            }
            return dv.describe(descriptor, iindex, format);
        }

        /**
         * Get a String representation of the Reference.
         * @return String representation.
         *
         */
        @Override
        public String toString() {
            return "Reference {" + descriptor + "," + format + "}";
        }
    }

    private class ConditionalOnReference {

        private final AString text;
        private final String reference;

        // Always created through addConditional
        private ConditionalOnReference(AString text, String definedReference) {
            this.text = text;
            this.reference = definedReference;
        }

        public AString getText(Font fontIn) {
            // A null set means no filtering, so every conditional is included. When the set exists
            // but lacks the reference, an empty AString is returned.
            if ((definedReferences != null) && (!definedReferences.contains(reference))) {
                return AString.getInstance("");
            }
            // This stores the font into the held text itself, so the first font applied stays for
            // later calls. Text that already carries its own font is never overridden.
            if (fontIn != null && !(text.getIterator().getAttributes().containsKey(TextAttribute.FONT))) {
                text.addAttribute(TextAttribute.FONT, fontIn);
            }
            return text;
        }
    }

    /**
     * A member of a composite label is anything that gives an AString for presentation.
     */
    private interface Member {

        public AString getText(Describable dv, int iindex);
    }

    /**
     * A group of members representing an iteration over a target.
     */
    private class Group {

        private final String targetID;
        private final String separator;
        private final List<Member> members = new LinkedList<>();

        /**
         * Create a group with the given targetID.
         * @param targetID ID of the Describable added with associate()
         * @param valueLabelSeparator String putting between the repeated label segments.
         */
        public Group(String targetID, String valueLabelSeparator) {
            this.targetID = targetID;
            this.separator = valueLabelSeparator;
        }

        private void add(Member mm) {
            members.add(mm);
        }

        /**
         * Get the content for presentation.  Repeats the members for every item of the
         * associated Describable, separated by the separator.
         * @param font font used to combine the pieces.
         * @return the group's text as an AString.
         */
        public AString getText(Font font) {
            Describable dv = map.get(targetID);
            List<AString> lst = new LinkedList<>();
            int cnt;
            try {
                // A missing describable still renders the members once, and each Reference then
                // shows UNKNOWN_STRING so the gap is visible. A describable with three items
                // renders the members three times.
                cnt = (dv == null) ? 1 : dv.getItemCount();
            } catch (VisualizationException ex) {
                // A failure to count items means zero iterations, so this group contributes an
                // empty string rather than aborting the whole label.
                cnt = 0; // a failure gives an empty label
            }
            for (int ii = 0; ii < cnt; ++ii) {
                for (Member mm : members) {
                    AString s = mm.getText(dv, ii);
                    if (s != null) {
                        lst.add(s);
                    }
                }
                // Add the separator string if there is another value.
                if (ii < (cnt - 1)) {
                    lst.add(AString.getInstance(separator));
                }
            }
            return AString.concat(lst, font);
        }
    }
}
