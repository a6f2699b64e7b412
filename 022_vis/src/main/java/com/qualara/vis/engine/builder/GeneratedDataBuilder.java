package com.qualara.vis.engine.builder;

import com.qualara.vis.Source;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.MissingSpecificationException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.data.column.Column;
import com.qualara.vis.model.data.column.Variable;
import com.qualara.vis.model.data.column.VariableFactory;
import com.qualara.vis.specification.data.DerivedVariableSpecification;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.StringUtilities;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.util.format.FormatBuilder;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Generate data based solely on the specific instruction from the user and not on existing data.
 */

@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: "
        + "Visualization Designer\r\n\r\n\u00A9 Copyright IBM Corp. 2003, 2011\r\n\r\n"
        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
        + "GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
final class GeneratedDataBuilder {

    /**
     * Maps function names to stateless generators shared by all builders. It is filled only in the
     * static initializer and is never changed afterwards.
     */
    private static final Map generatedFunctions;
    /**
     * This is a regex because String.split takes a pattern, and a bare "(" would be an invalid
     * group.
     */
    private static final String OPENING_PAREN = "\\(";
    /**
     * Generated columns carry a null source id, which marks them as tied to no data source.
     */
    private static final String GENERATED = null;

    static {
        generatedFunctions = new HashMap(15);

        // static functions
        generatedFunctions.put("rowIndex", new RowIndex());
        generatedFunctions.put("iter", new Iter());
        generatedFunctions.put("count", new Count());
        generatedFunctions.put("selectIndex", new SelectIndex());
        generatedFunctions.put("proportion", new Proportion());
        generatedFunctions.put("percent", new Percent());
        generatedFunctions.put("constant", new Constant());
        generatedFunctions.put("string", new StringVariableGenerator());

        // random functions
        generatedFunctions.put("rand.uniform", new RandomUniform());
        generatedFunctions.put("rand.normal", new RandomNormal());
    }

    private final DataPool pool;

    /**
     * Constructs a new builder with the specified data sources
     *
     * @param pool The pool of variables and sources
     */
    GeneratedDataBuilder(DataPool pool) {
        this.pool = pool;
    }

    /**
     * Creates a variable based on the definition and function specified in the intermediate spec of the form
     * <br>{@code function(parameter[,parameter])     }
     * <p>
     * The functions supported are:
     * <pre>
     * iter(start, stop, increment) -
     *      a series of values from start to stop by increment
     *
     * proportion(n) -
     *      a series from 1/n up to 1 by 1/n, with the interval 0 to 1
     *
     * percent(n) -
     *      a series from 100/n up to 100 by 100/n, with the interval 0 to 100
     *
     * count(n) -
     *      a count of n values
     *
     * constant(value[, size]) -
     *      a column of one value; the size is the second parameter if given, otherwise the size of the source
     *
     * string(value, size) -
     *      a column of one quoted string value with the given size
     *
     * rand.normal(n) -
     *      n values sampled from a normal distribution
     *
     * rand.uniform(n) -
     *      n values sampled from a uniform distribution
     *
     * rowIndex() -
     *      a count of the rows in the required source
     *
     * selectIndex(i, j, ...) -
     *      the listed rows of the required source are 1, all others are 0
     * </pre>
     *
     * @param spec    variable definition
     * @param builder the variable's format may be defined within the intermediate string
     *
     * @return a variable based on the input criteria; null if the function is unknown
     */
    Variable makeGeneratedVariable(DerivedVariableSpecification spec, FormatBuilder builder)
            throws VisualizationException {
        String generationString = spec.getValue();
        // The function name is everything before the first '(', for example "rand.uniform" from
        // "rand.uniform(10)". The name must match exactly, with no surrounding spaces.
        String fcn = generationString.split(OPENING_PAREN)[0];
        if (generatedFunctions.containsKey(fcn)) {
            VariableGenerator generator = (VariableGenerator) generatedFunctions.get(fcn);
            return generator.make(spec, pool, builder);
        } else {
            return null;
        }
    }

    /**
     * VariableGenerator is a base class for generating a variable from a derived variable specification.
     * <p>
     * The format of the variable comes from the specification.  If no format is defined the default format is used.
     */
    private abstract static class VariableGenerator {

        private static final char OPEN_PAREN = '(';
        private static final char CLOSE_PAREN = ')';

        /**
         * Makes the variable from the input information.
         *
         * @return the variable holding the Column created in makeColumn(...)
         */
        private Variable make(DerivedVariableSpecification spec, DataPool pool, FormatBuilder builder)
                throws VisualizationException {

            // The format comes from the specification when it defines one; otherwise the builder's
            // default is used.
            Variable var = VariableFactory.makeDerived(spec, null, builder, false);

            Format format;
            if (var.getFormat() != null) {
                format = var.getFormat();
            } else {
                format = builder.makeDefaultFormat(null, false);
            }

            Column column = makeColumn(spec, pool, format);
            var.setColumn(column);
            // The weight is applied after the column is attached, so every generator's column gets
            // the pool weight for this specification.
            column.setWeight(pool.getWeight(spec));
            return var;
        }

        static String[] getParameters(String spec) {
            return toArray(getArgumentString(spec));
        }

        /**
         * Turns a comma delimited list of items into an array of Strings.  Commas within double quotes do not separate
         * items, and a backslash escapes the character following it.  Empty items become null.
         */
        static String[] toArray(final String input) {
            if (input == null) {
                return null;
            }

            // Trailing whitespace is trimmed first, so a list ending in a comma is detected by the
            // end-of-input check below.
            String list = input.trim();
            List strings = new LinkedList();

            int start = 0;
            while (start < list.length()) {
                int stop = searchForSeparator(list, start);
                // Escapes are removed before trimming, but quotes are kept. Callers such as string
                // and constant strip the quotes themselves.
                String str = dequote(list.substring(start, stop)).trim();
                if (str.length() > 0) {
                    strings.add(str);
                } else {
                    strings.add(null);
                }

                // A separator in the last position adds a trailing null, so "a," becomes ["a",
                // null]. An empty argument string gives an empty array, so "count()" has zero
                // parameters.
                start = stop + 1;
                if (start == list.length()) {
                    strings.add(null);
                }
            }

            String[] array = new String[strings.size()];
            array = (String[]) strings.toArray(array);
            return array;
        }

        /**
         * Searches for the next separator.  A separator is a comma that is not within a quoted string.
         *
         * @param input the list being split
         * @param start the index to start searching at
         * @return the index of the separator or the length of the input.
         */
        private static int searchForSeparator(String input, int start) {
            final char SEPARATOR = ',';
            final char QUOTE = '"';
            final char ESCAPE = '\\';
            boolean hasOpenQuote = false;
            int pos = start;

            while (pos < input.length()) {
                // An escaped quote is skipped by the escape branch and so does not toggle the
                // quoted state. A quote is checked before the escape, so '"' itself is never
                // treated as escaped here.
                if (input.charAt(pos) == QUOTE) {    // start or end of quote?
                    hasOpenQuote = !hasOpenQuote;    // just toggle
                } else if (!hasOpenQuote && input.charAt(pos) == SEPARATOR) {
                    return pos;       // found a valid separator
                } else if (input.charAt(pos) == ESCAPE) {
                    pos++;                          // skip the escaped character
                }
                pos++;
            }
            // The escape skip can push pos past the end when the input ends with a backslash, so
            // the result is clamped to the length.
            return Math.min(pos, input.length());
        }

        /**
         * Removes the escape characters from a string, keeping the characters they escape.
         *
         * @param input the string to process
         * @return a string sans escape characters
         */
        private static String dequote(String input) {
            final char ESCAPE = '\\';

            StringBuilder builder = new StringBuilder(input.length());
            char ch;
            for (int i = 0; i < input.length(); i++) {
                ch = input.charAt(i);
                if (ch == ESCAPE) {
                    i++;
                    if (i < input.length()) {
                        builder.append(input.charAt(i));
                    }
                } else {
                    builder.append(ch);
                }
            }
            return builder.toString();

        }

        /**
         * Extracts the function arguments.  If no arguments exist, an empty string is returned.
         *
         * @param spec the function call
         * @return the function arguments; empty if none are present (e.g. <code>count()</code>)
         */
        static String getArgumentString(String spec) {
            // Takes the text between the first '(' and the last ')', so nested or quoted
            // parentheses in the arguments are preserved.
            return spec.substring(spec.indexOf(OPEN_PAREN) + 1,
                    spec.lastIndexOf(CLOSE_PAREN));
        }

        /**
         * @param spec      The specification to be used as a model for the new column.
         * @param pool      The pool of variables and sources.
         * @param formatter the format object used to create more complex formats.
         * @return the newly created column.
         */
        protected abstract Column makeColumn(DerivedVariableSpecification spec,
                                             DataPool pool,
                                             Format formatter) throws VisualizationException;

        boolean isSpecCategorical(DerivedVariableSpecification spec) {
            Boolean categorical = spec.getCategorical();
            return Boolean.TRUE.equals(categorical);
        }
    }

    private static class StringVariableGenerator extends VariableGenerator {

        private static final char QUOTE = '"';

        @Override
        protected Column makeColumn(final DerivedVariableSpecification spec,
                                    final DataPool pool,
                                    final Format formatter) throws BadParameterException {

            final String sourceString = spec.getValue();
            final String[] params = getParameters(sourceString);
            String id = spec.getId();

            int length;
            String character;
            // Exactly two parameters are required. The value is the text between the first and
            // last double quote of the first parameter, and the size must parse as an int; a
            // non-numeric size throws NumberFormatException, not BadParameterException.
            if (params.length == 2) {
                length = Integer.parseInt(params[1]);
                character = params[0].substring(params[0].indexOf(QUOTE) + 1,
                        params[0].lastIndexOf(QUOTE));
            } else {
                throw new BadParameterException("value", sourceString);
            }

            return
                    Column.makeConstantString(
                            id,
                            character,
                            length,
                            formatter,
                            null, GENERATED);
        }
    }

    /**
     * A column of constants.  If a second parameter appears it is the size that the column will be.  If no second
     * parameter appears the size is that of the data source.  If the specification has a source, the whole argument
     * is the value and the size is that of the source.
     * <p>
     * Examples: <pre>
     *          constant(50),
     *          constant( 100, 50 )
     * </pre>
     * The first example has the value 50 with the size of the data source.  The second is 50 data elements all with
     * the value 100.
     *
     */
    private static class Constant extends VariableGenerator {

        @Override
        protected Column makeColumn(DerivedVariableSpecification spec,
                                    DataPool pool,
                                    Format formatter) throws VisualizationException {
            String sourceString = spec.getValue();
            String id = spec.getId();

            String[] params;
            Column column;
            String sourceId;
            int size;
            // With a source, the whole argument string is one value with no comma splitting, and
            // the column is tied to that source's id and size.
            if (spec.getSource() != null) {
                Source source = DataPool.getRequiredSource(spec, pool);
                size = source.size();
                sourceId = source.getID();
                String value = getArgumentString(sourceString);
                params = new String[]{value};
            } else {
                params = getParameters(sourceString);

                // A single parameter takes its size from the specification's source if one is
                // found, or else from any column in the pool. If neither exists, a missing-source
                // error is raised.
                if (params.length == 1) {
                    Source source = DataPool.getSource(spec, pool);
                    sourceId = GENERATED;
                    if (source == null) {
                        Column temp = pool.getAnyColumnFromSource(null);
                        if (temp == null) {
                            throw new MissingSpecificationException("source");
                        } else {
                            size = temp.getValues().length;
                        }
                    } else {
                        size = source.size();
                    }
                } else if (params.length == 2) {
                    // The explicit size parses as an int. A non-numeric size here escapes as
                    // NumberFormatException because it is outside the try below.
                    size = Integer.parseInt(params[1]);
                    sourceId = GENERATED;
                } else {
                    throw new BadParameterException("value", sourceString);
                }
            }

            // Categorical constants keep the value as unquoted text, while others must parse as a
            // double.
            if (isCategorical(spec)) {
                column = Column.makeConstantString(id,
                        StringUtilities.unquote(params[0]),
                        size,
                        formatter,
                        null, sourceId);
            } else {
                double value;
                try {
                    value = StringUtilities.parseDouble(params[0]);
                    column = Column.makeConstant(id,
                            value,
                            size,
                            formatter,
                            null, sourceId);
                } catch (NumberFormatException e) {
                    throw new BadParameterException(id, sourceString, null, e);
                }
            }
            return column;
        }

        private boolean isCategorical(DerivedVariableSpecification spec) {
            return isSpecCategorical(spec);
        }
    }

    /**
     * A column of proportions.  It iterates from 1/n up to 1.0 by 1/n, with the interval 0 to 1.
     * <p>
     * Example:
     * <pre>
     * proportion( 5 )
     * </pre>
     * would produce the values 0.2, 0.4, 0.6, 0.8, 1.0.
     *
     */
    private static class Proportion extends VariableGenerator {

        @Override
        protected Column makeColumn(DerivedVariableSpecification spec,
                                    DataPool pool,
                                    Format formatter) throws BadParameterException {
            String sourceString = spec.getValue();
            String[] params = getParameters(sourceString);
            String id = spec.getId();
            if (params.length != 1) {
                throw new BadParameterException("value", sourceString);
            }

            try {
                int incrDivisor = Integer.parseInt(params[0]);
                // Integer division is avoided by using 1.0, so proportion(4) steps by 0.25 and
                // gives 0.25, 0.5, 0.75, 1.0. A zero n gives an infinite step.
                double incr = 1.0 / incrDivisor;

                Column ds = Column.makeIter(id,
                        formatter,
                        null,
                        incr,
                        1.0,
                        incr, GENERATED);
                (ds).setInterval(new double[]{0d, 1d});
                return ds;
            } catch (NumberFormatException e) {
                throw new BadParameterException("value", sourceString, spec.getId(), e);
            }
        }
    }

    /**
     * A column of percents.  It iterates from 100/n up to 100 by 100/n, with the interval 0 to 100.
     * <p>
     * Example:
     * <pre>
     * percent( 5 )
     * </pre>
     * would produce the values 20, 40, 60, 80, 100.
     *
     */
    private static class Percent extends VariableGenerator {

        @Override
        protected Column makeColumn(DerivedVariableSpecification spec,
                                    DataPool pool,
                                    Format formatter) throws BadParameterException {
            String sourceString = spec.getValue();
            String[] params = getParameters(sourceString);
            String id = spec.getId();
            if (params.length != 1) {
                throw new BadParameterException("value", sourceString);
            }

            try {
                int incrDivisor = Integer.parseInt(params[0]);
                // percent(4) steps by 25 and gives 25, 50, 75, 100, with the interval fixed at 0
                // to 100.
                double incr = 100.0 / incrDivisor;

                Column column = Column.makeIter(id,
                        formatter,
                        null,
                        incr,
                        100.0,
                        incr, GENERATED);
                column.setInterval(new double[]{0d, 100d});
                return column;
            } catch (NumberFormatException e) {
                throw new BadParameterException("value", sourceString, spec.getId(), e);
            }
        }
    }

    /**
     * A column counting up to the number given by its single parameter.
     *
     */
    private static class Count extends VariableGenerator {

        @Override
        protected Column makeColumn(DerivedVariableSpecification spec,
                                    DataPool pool,
                                    Format formatter) throws BadParameterException {
            String sourceString = spec.getValue();
            String[] params = getParameters(sourceString);
            String id = spec.getId();
            if (params.length != 1) {
                throw new BadParameterException("value", sourceString);
            }

            try {
                // The single parameter is the number of values, not a step, and the column is
                // never categorical.
                int incr = Integer.parseInt(params[0]);
                return Column.makeCount(id,
                        formatter,
                        null,
                        incr,
                        false, GENERATED);
            } catch (NumberFormatException e) {
                throw new BadParameterException("value", sourceString, spec.getId(), e);
            }
        }
    }

    /**
     * A column of doubles that are produced by incrementing a value.  The arguments are of the form:
     *
     * <pre>
     *          start, stop, increment
     * Examples:
     *          iter( 0, 10, 1 )
     *          iter( 0, 100, 10 )
     * </pre>
     *
     */
    private static class Iter extends VariableGenerator {

        @Override
        protected Column makeColumn(DerivedVariableSpecification spec, DataPool pool, Format formatter)
                throws BadParameterException {
            String sourceString = spec.getValue();
            String[] params = getParameters(sourceString);
            String id = spec.getId();
            double start;
            double stop;
            double increment;
            if (params.length != 3) {
                throw new BadParameterException("value", sourceString);
            }

            try {
                // All three values may be fractional, for example iter(0, 1, 0.25).
                start = StringUtilities.parseDouble(params[0]);
                stop = StringUtilities.parseDouble(params[1]);
                increment = StringUtilities.parseDouble(params[2]);
            } catch (NumberFormatException e) {
                throw new BadParameterException("value", sourceString, spec.getId(), e);
            }
            return
                    Column.makeIter(id,
                            formatter,
                            null,
                            start,
                            stop,
                            increment, GENERATED);
        }
    }

    /**
     * The indices of the data are represented where the listed rows are 1 and all else are 0.  The rows are defined
     * by the arguments:
     *
     * <pre>
     *          selectIndex( 0, 3, 5, 9, 15, 20, 31 )
     * </pre>
     */
    private static class SelectIndex extends VariableGenerator {

        private boolean isCategorical(DerivedVariableSpecification spec) {
            return isSpecCategorical(spec);
        }

        @Override
        protected Column makeColumn(DerivedVariableSpecification spec,
                                    DataPool pool,
                                    Format formatter) throws VisualizationException {

            Source ds = DataPool.getRequiredSource(spec, pool);

            String arguments = spec.getValue();
            // Every listed index is parsed, so an empty item (null) fails the parse and becomes a
            // BadParameterException. Rows are marked against the required source's size.
            String[] rows = getParameters(arguments);

            int[] numericRows = new int[rows.length];

            try {
                for (int i = 0; i < numericRows.length; i++) {
                    numericRows[i] = Integer.parseInt(rows[i]);
                }
            } catch (NumberFormatException e) {
                // The parse cause is not passed on, unlike the other generators.
                throw new BadParameterException("value", arguments, spec.getId());
            }
            return Column.makeZeroOne(spec.getId(),
                    formatter,
                    null, numericRows,
                    ds.size(),
                    isCategorical(spec),
                    ds.getID());
        }
    }

    /**
     * A column counting the rows of the required data source.
     *
     */
    private static class RowIndex extends VariableGenerator {

        private boolean isCategorical(DerivedVariableSpecification spec) {
            return isSpecCategorical(spec);
        }

        @Override
        protected Column makeColumn(DerivedVariableSpecification spec,
                                    DataPool pool,
                                    Format formatter) throws VisualizationException {
            String id = spec.getId();
            Source ds = DataPool.getRequiredSource(spec, pool);

            // The count length and source id both come from the required source, so the column
            // lines up with that source's rows.
            return Column.makeCount(id,
                    formatter,
                    null, ds.size(),
                    isCategorical(spec),
                    ds.getID());
        }


    }


    /**
     * Random sampling of a uniform distribution
     *
     */
    private static class RandomUniform extends VariableGenerator {

        @Override
        protected Column makeColumn(DerivedVariableSpecification spec,
                                    DataPool pool,
                                    Format formatter) throws BadParameterException {
            String sourceString = spec.getValue();
            String[] params = getParameters(sourceString);
            String id = spec.getId();
            if (params.length != 1) {
                throw new BadParameterException("value", sourceString);
            }

            try {
                // The size is parsed as an int. Sampling is done by Column, and no seed is given
                // here.
                int size = Integer.parseInt(params[0]);
                return
                        Column.makeRandomUniform(id,
                                formatter,
                                null, size, GENERATED);
            } catch (NumberFormatException e) {
                throw new BadParameterException("value", sourceString, spec.getId(), e);
            }
        }
    }

    /**
     * Random sampling of a normal distribution
     *
     */
    private static class RandomNormal extends VariableGenerator {

        @Override
        protected Column makeColumn(DerivedVariableSpecification spec,
                                    DataPool pool,
                                    Format formatter) throws BadParameterException {
            String sourceString = spec.getValue();
            String[] params = getParameters(sourceString);
            String id = spec.getId();
            if (params.length != 1) {
                throw new BadParameterException("value", sourceString);
            }

            try {
                int size = Integer.parseInt(params[0]);
                return Column.makeRandomGaussian(id, formatter, size, GENERATED);
            } catch (NumberFormatException e) {
                throw new BadParameterException("value", sourceString, spec.getId(), e);
            }
        }
    }
}
