package com.qualara.vis.accelerator.preparer;

import com.qualara.vis.accelerator.Unit;
import com.qualara.vis.accelerator.Utilities;
import com.qualara.vis.accelerator.name.FieldLabel;
import com.qualara.vis.accelerator.name.FieldName;
import com.qualara.vis.accelerator.name.SourceName;
import com.qualara.vis.accelerator.query.data.Field;
import com.qualara.vis.accelerator.query.data.InputColumn;
import com.qualara.vis.accelerator.query.data.UserConstant;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.DerivedVariableSpecification;
import com.qualara.vis.specification.data.ExpressionVariableSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.PositionSpecification;
import com.qualara.vis.specification.statistic.BinStatisticSpecification;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Useful subroutines used in various places.
 *
 */
public final class PreparerUtilities {
    
    /** Pattern matching a constant. */
    private static final Pattern constantPattern = Pattern.compile("constant\\(\\\"(.*)\\\"\\)");

    /**
     * Static helpers only; the private constructor keeps the class from being instantiated.
     */
    private PreparerUtilities() {}
    
    /**
     * Determine the {@link InputColumn} backing the <code>VariableSpecification</code>.
     * 
     * @param variableSpecification <code>VariableSpecification</code> to be queried; must not be null.
     * @return An {@link InputColumn} that provides the input values for this variable.
     */
    public static InputColumn getInputColumn(VariableSpecification variableSpecification) {
        assert variableSpecification != null;
        
        if (variableSpecification instanceof SourceVariableSpecification) {
            SourceVariableSpecification vs = (SourceVariableSpecification) variableSpecification;
            FieldName fieldName = new FieldName(vs.getSourceName());
          
            String dateInputFormat = vs.getInputDateFormatPattern();
            Boolean categorical = vs.getCategorical();
            Field.Builder builder = new Field.Builder(fieldName);
            // A date format takes precedence: the field gets the format pattern and no unit, so a
            // categorical flag does not turn a date field into a category.
            if (dateInputFormat == null) {
                Unit unit;
                // With no categorical flag given, the field defaults to a real-valued unit.
                if (categorical == null) {
                    unit = Unit.REAL;
                } else {
                    unit = categorical ? Unit.CATEGORY : Unit.REAL;
                }
                builder.setUnit(unit);
            } else {
                builder.setInputDateFormatPattern(dateInputFormat);
            }
            // The categorical flag is passed on only when it was given, so an absent flag leaves
            // the builder's own default.
            if (categorical != null) {
                builder.setCategorical(categorical);
            }
            
            String label = variableSpecification.getLabel();
            if (label != null) {
                builder.setLabel(new FieldLabel(label));
            }
            
            return builder.getInstance();
            
        } else if (variableSpecification instanceof DerivedVariableSpecification) {
            String value = ((DerivedVariableSpecification) variableSpecification).getValue();

            // The pattern must match the whole value, so text around a constant expression makes
            // it a computed value and it is rejected.
            Matcher matcher = constantPattern.matcher(value);
            
            if (matcher.matches()) {
                // a constant input yields its quoted text, e.g., constant("1") yields 1
                return new UserConstant(matcher.group(1));
            } else {
                // Any derived value other than a single quoted constant has no input column here.
                throw new UnsupportedOperationException("No support for computed values: " + value);
            }


        } else if (variableSpecification instanceof ExpressionVariableSpecification) {
            String expression = ((ExpressionVariableSpecification) variableSpecification).getExpression();
            throw new UnsupportedOperationException("No support for expression variables: " + expression);
        }
        
        // Only source, derived and expression variables are recognised; every other subclass ends
        // here.
        throw new UnsupportedOperationException("Not supported: " + variableSpecification.getClass());
    }
  
    /**
     * Get the source name for the element.
     * <p>  
     * The top level specification must have at least one DataSpecification child.  If there is
     * exactly one DataSpecification child, then use its name; otherwise use the source of the
     * first source variable found by {@link #getSomeSourceVariableSpecification(ElementSpecification)}.
     * 
     * @param elementSpecification The element specification to find the source for.  Assumes only one source is used.
     * @return The source used by the specification.
     */
    public static SourceName getSource(ElementSpecification elementSpecification) {
        DataSpecification[] sources = elementSpecification.getTop().getDataSpecifications();
        assert sources.length > 0;  // top level must have at least one descendant
        // With a single data source there is nothing to choose, so the element's variables are not
        // inspected.
        if (sources.length == 1) {
            DataSpecification dataSpecification = sources[0];
            return new SourceName(dataSpecification.getId());
        } else {
            // With several sources the element is assumed to draw on one of them, and the first
            // source variable found decides which; this throws if the element has none.
            SourceVariableSpecification vs = getSomeSourceVariableSpecification(elementSpecification);
            return new SourceName(vs.getSource().getId());
        }
    }

    /**
     * Find some source variable specification of the element.<p>
     * Use the first source variable found in the following: X, Y, Z, then any position, then any aesthetic.
     * @param elementSpecification The element specification.
     * @return Some source variable specification used by this element.
     * @throws UnsupportedOperationException if the element uses no source variable.
     */
    private static SourceVariableSpecification getSomeSourceVariableSpecification(ElementSpecification elementSpecification) {
        // Search order is X, then Y, then Z, then positions in order, then aesthetics in order;
        // the first source variable wins.
        final VariableSpecification x = elementSpecification.getX();
        if (x instanceof SourceVariableSpecification) {
            return (SourceVariableSpecification) x;
        }
        
        final VariableSpecification y = elementSpecification.getY();
        if (y instanceof SourceVariableSpecification) {
            return (SourceVariableSpecification) y;
        }
        
        final VariableSpecification z = elementSpecification.getZ();
        if (z instanceof SourceVariableSpecification) {
            return (SourceVariableSpecification) z;
        }
        
        // first position with a source variable
        for (PositionSpecification ps : elementSpecification.getPositions()) {
            final VariableSpecification v = ps.getVariable();
            if (v instanceof SourceVariableSpecification) {
                return (SourceVariableSpecification) v;
            }
        }
        
        // first aesthetic with a source variable
        for (AestheticSpecification as : elementSpecification.getAestheticSpecifications()) {
            final VariableSpecification v = as.getVariable();
            if (v instanceof SourceVariableSpecification) {
                return (SourceVariableSpecification) v;
            }
        }
        
        throw new UnsupportedOperationException("Could not find source for " + elementSpecification);
    }

    /**
     * Get all <code>BinStatisticSpecification</code> statistics of the specification.
     * @param elementSpecification The element specification.
     * @return The collection of statistics of type <code>BinStatisticSpecification</code> for the specification.
     */
    public static Collection<BinStatisticSpecification> getBinStatistics(ElementSpecification elementSpecification) {
        return Utilities.getElements(elementSpecification.getStatistics(), BinStatisticSpecification.class);
    }
    
    /**
     * Find the first source variable specification of the visualization with the given field name and source.
     * @param fieldName The field name to find a specification for.
     * @param visualizationSpecification The visualization specification to search in.
     * @param sourceSpecification The source specification for the variable.
     * @return The matching variable specification, or null if there is none.
     */
    public static VariableSpecification findVariableSpecification(FieldName fieldName, VisualizationSpecification visualizationSpecification, DataSpecification sourceSpecification) {
        final String id = fieldName.getId();
        
        VariableSpecification[] vss = visualizationSpecification.findDescendantsOfType(VariableSpecification.class);
        for (VariableSpecification vs : vss) {
            DataSpecification ss = vs.getSource();
            // Only variables bound to the given data source count; variables with no source are
            // skipped.
            if (ss != null && ss.equals(sourceSpecification)) {
                if (vs instanceof SourceVariableSpecification) {
                    String name = ((SourceVariableSpecification) vs).getSourceName();
                    // The name is compared exactly and case-sensitively with the field id, and
                    // only the first match in descendant order is returned.
                    if (name != null && name.equals(id)) {
                        return vs;
                    }
                }
            }
        }
        return null;
    }

}
