package com.qualara.vis.model.data.column;

import com.qualara.vis.Source;
import com.qualara.vis.action.ActionHelper;
import com.qualara.vis.engine.builder.MultipleResponseVariableInfo;
import com.qualara.vis.specification.Specifications;
import com.qualara.vis.specification.data.DerivedVariableSpecification;
import com.qualara.vis.specification.data.ExpressionVariableSpecification;
import com.qualara.vis.specification.data.MultipleResponseVariableSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.format.FormatSpecification;
import com.qualara.vis.util.ParameterUtil;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.util.format.FormatBuilder;

/**
 * Static factory for Variables; it is never instantiated.
 */
public final class VariableFactory {

    private VariableFactory() {

    }

    /**
     * Label fallback order: full label, short label, then source name for source variables, or the
     * id for multiple response variables; otherwise null.
     */
    private static String getLabel(final VariableSpecification v) {
        if (v.getLabel() != null) return v.getLabel();
        if (v.getShortLabel() != null) return v.getShortLabel();

        if (v instanceof SourceVariableSpecification) {
            SourceVariableSpecification sv = (SourceVariableSpecification)v;
            return sv.getSourceName();
        }
        else if (v instanceof MultipleResponseVariableSpecification) {
            return v.getId();
        }
        else return null;
    }

    public static Variable makeVariable(final VariableSpecification spec,
        final Source source, final FormatBuilder builder,
        final String sourceName, String dateFormatPattern,
        final boolean defaultCategorical) {

        final String id = spec.getId();
        final String label = getLabel(spec);
        // The spec's categorical flag wins; the caller's default applies only when the spec leaves
        // it unset.
        final boolean categorical = ParameterUtil.get(spec.getCategorical(), defaultCategorical);

        // A variable is a weight only when the spec says so.
        boolean isWeight = ParameterUtil.get(spec.getWeight(), false);

        Format format = makeFormat(builder, spec.getDisplayFormatChild(), spec);
        // Without a usable display format or value labels, a default is built from the date
        // pattern and categorical flag, so the variable always gets a format unless the builder
        // returns null.
        if (format == null) {
            format = builder.makeDefaultFormat(dateFormatPattern, categorical);
        }

        return new Variable(id, label, source, sourceName, categorical, isWeight,
            format, dateFormatPattern);
    }

    public static Variable makeDerived(
        final DerivedVariableSpecification drv,
        final Source source, final FormatBuilder builder, boolean defaultCategorical) {
        // Derived variables have no source name or input date pattern.
        return makeVariable(drv, source, builder, null, null, defaultCategorical);
    }

    public static Variable makeExpression(final ExpressionVariableSpecification e,
        final FormatBuilder builder, boolean defaultCategorical) {
        // Expression variables have no source, so makeColumn cannot be called on them.
        return makeVariable(e, null, builder, null, null, defaultCategorical);
    }

    /**
     * Builds a basic Format object from the displayFormat, if it is available.
     * If no format is found and the variable specification contains value labels,
     * a basic format will be built.
     *
     * @param builder
     * @param displayFormat
     * @param specification general variable specification for which you want to build the Format
     * @return format built from the displayFormat, or null if the builder couldn't build a format
     *      and no value labels are found
     */
    private static Format makeFormat(final FormatBuilder builder, final FormatSpecification displayFormat, VariableSpecification specification) {
        Format format = builder.buildIfPresent(displayFormat);

        // Value labels alone are enough to require a basic format, even without a display format.
        if (format == null && ActionHelper.hasValueLabel(specification))
            format = builder.makeBasicFormat();

        return format;
    }

    /**
     * Creates a variable directly, without a specification.
     * @param id
     * @param categorical
     * @param format
     * @param source
     * @return a fully-formed Variable, but without labels, input date format pattern, or weightiness.
     */
    public static Variable makeTestVariable(final String id, final boolean categorical,
            final Format format, Source source)
    {
        return new Variable(id, null, source, id, categorical, false, format, null);
    }

    /**
     * Builds a Variable from a {@link SourceVariableSpecification}.
     * @param sourceVar
     * @param source
     * @param builder
     * @param defaultCategorical
     * @return a new variable.
     */
    public static Variable makeSourceVariable(final SourceVariableSpecification sourceVar,
            final Source source, final FormatBuilder builder,
            boolean defaultCategorical)
    {

        // Only source variables carry a source name and an input date pattern.
        return makeVariable(sourceVar, source, builder, sourceVar.getSourceName(),
                sourceVar.getInputDateFormatPattern(), defaultCategorical);
    }

    /**
     * Builds a response variable from a {@link MultipleResponseVariableSpecification}.
     * Unless the specification says otherwise, the variable is categorical.
     *
     * @param mrv
     * @param source
     * @param builder
     * @return a new MR-specific variable.
     * @see {@link VariableFactory#makeSourceVariable(SourceVariableSpecification, Source, FormatBuilder, boolean)}
     */
    public static Variable makeMultipleResponseVariable(
            final MultipleResponseVariableSpecification mrv, final Source source,
            final FormatBuilder builder) {

        // True is only the default; a categorical setting in the spec still wins.
        final Variable answer = makeVariable(mrv, source, builder, null, null, true);
        // Category components are on only when explicitly set to true; null counts as false.
        answer.setMultipleResponseInfo(new MultipleResponseVariableInfo(Specifications.getVariableIds(mrv.getResponses()),
                Boolean.TRUE.equals(mrv.getCategoryComponents())));

        return answer;
    }
}
