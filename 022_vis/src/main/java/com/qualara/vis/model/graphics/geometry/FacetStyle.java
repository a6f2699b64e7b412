package com.qualara.vis.model.graphics.geometry;

import com.qualara.parser.ExecException;
import com.qualara.parser.Executer;
import com.qualara.parser.ParseTree;
import com.qualara.parser.Parser;
import com.qualara.parser.Syntax;
import com.qualara.parser.SyntaxDefault;
import com.qualara.parser.SyntaxException;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationInternalException;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.facets.CellKey;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.util.format.FormatBuilder;
import com.qualara.vis.view.styles.Style;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Determines a Style for a cell.
 */
public class FacetStyle {
    /** The style applied to cells for which the rule holds. */
    private final Style style;
    /**
     * Stays null when the rule failed to parse but the validity check passed, and applicable then
     * always returns false.
     */
    private Executer executer;
    /**
     * Slot 0 is the result and slots 1..facetCount hold the facet labels, matching the variable
     * names built in makeExecuter.
     */
    private Object[] data;
    private FormatBuilder formatBuilder;

    /**
     * Create an object that returns the style when the rule is true and returns base style otherwise.
     * @param rule An expression used as a filter (i.e., the rule should be the right side of the relation <code>result = rule</code>).
     * @param payload The style to apply if the given cell passes the filter set by rule.
     * @param facetCount How many dimensions to include.
     * @throws BadParameterException Provided invalid rule.
     */
    public FacetStyle(String rule, Style payload, int facetCount, FormatBuilder formatBuilder) throws BadParameterException {
        this.formatBuilder = formatBuilder;
        Log.fine("Adding conditional style rule " + rule);
        style = payload;
        try {
            makeExecuter(facetCount,rule);
            data = new Object[facetCount + 1];
        } catch (SyntaxException ignored) {
            // The rule is retried against ten facet variables, so a rule naming more facets than
            // this graph has is accepted but never applies.
            if(!isRuleValid(rule)) {
                throw new BadParameterException("rule", rule, "conditionalStyle");
            }
        } catch (ExecException ignored) {
            if(!isRuleValid(rule)) {
                throw new BadParameterException("rule", rule, "conditionalStyle");
            }
        }
        Log.fine("Finished adding rule");
    }

    /**
    * Initialize an executer that runs a rule.
    * @param numberOfDimensions May be zero if no rule is specified.
    * @param rule An expression used as a filter (i.e., the rule should be the right side of the relation <code>result = rule</code>).
    * @throws SyntaxException
    * @throws ExecException
    */
    private void makeExecuter(final int numberOfDimensions, final String rule) throws SyntaxException, ExecException {
        Syntax testSyntax = new SyntaxDefault();
        Format format = formatBuilder.makeFormat(Locale.US);
        // The date format is used once before converting 0, so the base date follows whatever
        // state that call sets.
        format.dateToDouble(new Date());
        Date zeroDate = format.doubleToDate(0);
        // The parser base date is the date the format maps to 0, so date values in rules match the
        // graph's numeric dates.
        String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(zeroDate);
        testSyntax.setBaseDate(date);
        testSyntax.setLocale(Locale.US);
        String[] varNames = new String[numberOfDimensions + 1];
        varNames[0] = "result";
        for (int i = 1; i < varNames.length; i++) {
            // Facets are named facet1 upward, so facetN refers to cell label N-1.
            varNames[i] = "facet" + i;
        }
        testSyntax.setVariableNames(varNames);
        ParseTree tree;
        Parser parser = Parser.getInstance(testSyntax);
        // The rule is parsed as the right side of an assignment to result, which applicable reads
        // back from slot 0.
        tree = parser.run("result = " + rule);
        executer = new Executer(tree,testSyntax);
    }

    /**
     * @param rule An expression used as a filter (i.e., the rule should be the right side of the relation <code>result = rule</code>).
     * @return True if the rule string corresponds to a meaningful filter.
     */
    private boolean isRuleValid(final String rule) {
        try {
            makeExecuter(10,rule);
            // The ten-facet executer serves only as a test and is discarded.
            executer = null;
            return true;
        } catch (SyntaxException ignored) {
            return false;
        } catch (ExecException e) {
            return false;
        }
    }

    public Style modify(final Style baseStyle, final Cell cell) throws VisualizationInternalException {
        try {
            if(applicable(cell)) {
                // A new Style is made from the base plus this style's overrides, so neither input
                // is modified.
                return new Style(baseStyle,style.getOverrides());
            } else {
                return baseStyle;
            }
        } catch (ExecException e) {
            throw VisualizationInternalException.create(e);
        }
    }

    /* Determines if a particular cell should consider applying this style. */
    boolean applicable(final Cell cell) throws ExecException {
        if(executer == null) {
            return false;
        } else {

            CellKey cellLabels = cell.getCellKey();
            // Cells with fewer labels than the rule's facet variables never match.
            if (cellLabels.size() < (data.length - 1)) {
                return false;
            }

            data[0] = Boolean.FALSE;
            // i = 0 is reserved for the result.
            for (int i = 1; i < data.length && i <= cellLabels.size(); i++) {
                data[i] = cellLabels.get(i - 1);
            }
            Log.fine("Starting execution");
            Object[] resultArray = executer.run(data);
            Log.fine("Finished execution");
            // The rule must evaluate to a Boolean, or this cast fails.
            return (Boolean) resultArray[0];
        }
    }
}
