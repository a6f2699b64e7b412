package com.qualara.vis.engine.builder;

import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.data.ExpressionVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.PositionSpecification;
import com.qualara.vis.specification.facet.BlendSpecification;
import com.qualara.vis.specification.facet.CrossSpecification;
import com.qualara.vis.specification.facet.DotSpecification;
import com.qualara.vis.specification.facet.ExpressionSpecification;
import com.qualara.vis.specification.facet.FacetingSpecification;
import com.qualara.vis.specification.facet.NestSpecification;
import com.qualara.vis.specification.facet.UnitySpecification;
import com.qualara.vis.specification.facet.VariableReferenceSpecification;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.ParameterUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a helper class that converts the specified facet and element definitions into expressions for use in the
 * binding stage of the builder.
 */

@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: "
        + "Visualization Designer\r\n\r\n\u00A9 Copyright IBM Corp. 2003, 2011\r\n\r\n"
        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
        + "GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
final class ExpressionBuilder {

    /**
     * Operator characters written between operands; every compound term produced here is wrapped
     * in these parentheses so precedence never depends on the consumer.
     */
    private static final char LEFT_PAREN = '(';
    private static final char RIGHT_PAREN = ')';
    /**
     * Cross joins operands with '*', dot with '.', blend with '+' and nest with '/'.
     */
    private static final char CROSS = '*';
    private static final char DOT = '.';
    private static final char BLEND = '+';
    private static final char NEST = '/';
    /**
     * Unity is the literal "1"; the coordinate code compares dimension strings with "1" to detect
     * an empty dimension, so the two must stay equal.
     */
    private static final String UNITY = "1";

    private ExpressionBuilder() {
        // do nothing: prevent instantiation
    }

    /**
     * Produces an expression that represents the table facet.
     *
     * @param facetSpec the facet specification
     * @param element   the element for which this facet is being generated
     *
     * @return a String expression
     */
    static String getTableFacetExpression(FacetingSpecification facetSpec, ElementSpecification element) {

        // A missing facet specification or a facet without an expression child both yield null
        // rather than an empty expression.
        if (facetSpec == null) {
            return null;
        }

        Specification expressionSpec = facetSpec.getExpressionChild();
        if (expressionSpec == null) {
            return null;
        }

        return getExpressionOperand(expressionSpec, element);
    }

    /**
     * Return the variables that make up the facets.
     *
     * @param facetSpec the facet specification
     * @param element   the element for which this facet is being generated
     *
     * @return a List
     */
    static List<String> getTableFacetVariables(FacetingSpecification facetSpec, ElementSpecification element) {

        if (facetSpec == null) {
            return null;
        }

        Specification expressionSpec = facetSpec.getExpressionChild();
        if (expressionSpec == null) {
            return null;
        }

        // Variables are appended in depth-first operand order, so the list order follows the
        // written order of the facet expression.
        List<String> variables = new ArrayList<String>();
        getVariablesFromExpression(expressionSpec, variables, element);
        return variables;
    }

    /**
     * Walks the expression collecting the variable ids
     *
     * @param facetSpec the facet term to walk
     * @param variables the list the ids are added to
     * @param element   the element for which this facet is being generated
     */
    private static void getVariablesFromExpression(Specification facetSpec, List<String> variables,
                                                   ElementSpecification element) {

        // Every term kind handled in getExpressionOperand must also be handled here, otherwise the
        // same facet expression builds but fails when its variables are listed.
        if (facetSpec instanceof VariableReferenceSpecification) {
            variables.add(
                    ((VariableReferenceSpecification)facetSpec).getReferenceForElement(element).getId());
        } else if (facetSpec instanceof CrossSpecification
                || facetSpec instanceof DotSpecification
                || facetSpec instanceof NestSpecification) {
            // Cross, dot and nest are flattened, so their variables appear individually; the
            // grouping operator is lost from the list.
            Specification[] operands = ((ExpressionSpecification) facetSpec).getOperands();
            for (Specification operand : operands) {
                getVariablesFromExpression(operand, variables, element);
            }
        } else if (facetSpec instanceof BlendSpecification) {
            // Blends are added as a whole expression rather than as individual variables
            variables.add(getExpressionOperand(facetSpec, element));
        } else if (facetSpec instanceof UnitySpecification) {
            variables.add(UNITY);
        } else {
            // An unknown term type is treated as a programming error, not as bad user input.
            throw new IllegalStateException("Unsupported facet term: " + facetSpec);
        }
    }

    /**
     * Computes the element expression for a component of the overall facet.
     *
     * @param facetSpec the facet term
     * @param element   ElementSpecification that the facet is applied to
     *
     * @return a String
     */
    private static String getExpressionOperand(Specification facetSpec, ElementSpecification element) {

        // Recurses through getExpression, so nested terms come out fully parenthesised, for
        // example a cross of a with the blend of b and c gives "(a*(b+c))".
        if (facetSpec instanceof VariableReferenceSpecification) {
            VariableSpecification var = ((VariableReferenceSpecification) facetSpec).getReferenceForElement(element);

            return getVariableExpression(var);

        } else if (facetSpec instanceof CrossSpecification) {
            return getExpression(facetSpec, CROSS, element);
        } else if (facetSpec instanceof DotSpecification) {
            return getExpression(facetSpec, DOT, element);
        } else if (facetSpec instanceof BlendSpecification) {
            return getExpression(facetSpec, BLEND, element);
        } else if (facetSpec instanceof UnitySpecification) {
            return UNITY;
        } else if (facetSpec instanceof NestSpecification) {
            return getExpression(facetSpec, NEST, element);
        } else {
            throw new IllegalStateException("Unsupported facet term: " + facetSpec);
        }
    }

    /**
     * Computes the element expression for a derived variable.
     *
     * @param variable actual variable
     *
     * @return a String
     */
    private static String getVariableExpression(VariableSpecification variable) {
        // Expression-backed variables are parenthesised so that an operator inside the expression
        // cannot bind to a neighbouring operand.
        if (variable instanceof ExpressionVariableSpecification) {
            return LEFT_PAREN + ((ExpressionVariableSpecification) variable).getExpression() + RIGHT_PAREN;
        } else {
            return variable.getId();
        }
    }

    /**
     * Computes a parenthesized expression string joining the operands of an expression with the operator.
     *
     * @param expressionSpec the expression.
     * @param operator       the operator to use to build the expression.
     * @param element        the element for which this facet is being generated
     *
     * @return a String
     */
    private static String getExpression(Specification expressionSpec, char operator, ElementSpecification element) {
        // Callers pass only cross, dot, blend or nest terms, which are ExpressionSpecifications;
        // other types would fail this cast.
        Specification[] operands = ((ExpressionSpecification) expressionSpec).getOperands();

        StringBuilder buf = new StringBuilder(40);
        buf.append(LEFT_PAREN);
        for (int i = 0; i < operands.length; i++) {
            Specification operand = operands[i];
            // The operator goes only between operands; a single operand still gets parentheses, as
            // in "(a)", and no operands gives "()".
            if (i > 0) {
                buf.append(operator);
            }
            buf.append(getExpressionOperand(operand, element));
        }
        buf.append(RIGHT_PAREN);

        return buf.toString();
    }

    /**
     * Returns the expression generated for an element from its positions or coordinates.
     *
     * @param element the element
     *
     * @return a String expression
     */
    static String getElementExpression(ElementSpecification element) {
        return getCoordinatesExpression(element);
    }

    /**
     * Returns the coordinates to use for the element. If specified directly on the element use it. If not use the
     * first coordinates of the graph containing the element.
     *
     * @param element the element
     *
     * @return a CoordinatesSpecification for the element
     */
    static CoordinatesSpecification getCoordinatesForElement(ElementSpecification element) {
        // Coordinates set on the element take priority. Otherwise the parent must be a
        // GraphSpecification with at least one coordinates specification, or the cast or index
        // fails.
        CoordinatesSpecification coord = element.getCoordinates();
        if (coord == null) {
            GraphSpecification graph = (GraphSpecification) element.getParent();
            CoordinatesSpecification[] coords = graph.getCoordinatesSpecifications();
            coord = coords[0];
        }
        return coord;
    }

    /**
     * Returns a string expression from the element's position variables, or from its x, y and z variables if it has
     * no positions
     *
     * @param element the element for which this facet is being generated
     *
     * @return a String
     */
    private static String getCoordinatesExpression(ElementSpecification element) {
        PositionSpecification[] positions = element.getPositions();
        // Explicit positions replace x, y and z entirely and are always crossed, whatever dotAll
        // says.
        if (positions.length > 0) {
            return getPositionExpression(positions);
        }

        String x = getDimensionExpression(element.getX());
        String y = getDimensionExpression(element.getY());
        String z = getDimensionExpression(element.getZ());

        int dim;
        // dotAll defaults to true when it is unset, so dimensions are joined with '.' unless it is
        // explicitly false.
        boolean dotAll = ParameterUtil.get(element.getDotAll(), true);

        if (dotAll) {
            dim = DOT;
        } else {
            dim = CROSS;
        }

        // The expression is trimmed from the highest dimension set. With x=a, y unset and z=c the
        // result is "a.1.c", so unity stays as a placeholder for an inner gap.
        if (!z.equals("1")) {
            return x + (char) dim + y + (char) dim + z;
        } else if (!y.equals("1")) {
            return x + (char) dim + y;
        } else if (!x.equals("1")) {
            return x;
        } else {
            return "1";
        }
    }

    /**
     * Generates an expression string from all the location variables in the position array
     *
     * @param positions the element's positions
     *
     * @return a String
     */
    private static String getPositionExpression(PositionSpecification[] positions) {
        StringBuilder expression = new StringBuilder(40);

        for (int i = 0; i < positions.length; i++) {
            VariableSpecification var = positions[i].getVariable();

            // Positions are joined with '*' and are not wrapped in outer parentheses, for example
            // "a*b*c".
            if (i != 0) {
                expression.append(CROSS);
            }

            expression.append(getVariableExpression(var));
        }

        return expression.toString();
    }

    /**
     * Looks for and creates a dimension expression otherwise it returns unity to represent no variable along that
     * dimension.
     *
     * @param dimension the variable along the dimension, or null
     *
     * @return String expression
     */
    private static String getDimensionExpression(VariableSpecification dimension) {
        if (dimension == null) {
            return "1";
        }

        return getVariableExpression(dimension);
    }

    /**
     * Computes the statistic expression from the given statistic variables and whether summarization is "dotAll".
     *
     * @param statVars    The statistic variables from the summarizer.
     * @param dotAll      True if all variables are to be summarized with the same operation; otherwise false.
     * @param conversions the mapping to lookup true expressions for the variable ids.
     *
     * @return An expression describing the statistic variables; null if no statistic variables exist.
     */
    static String getStatisticExpression(VariableSpecification[] statVars, Boolean dotAll, Pool conversions) {
        // A null or empty statistic array yields null, not an empty string.
        if (statVars == null || statVars.length < 1) {
            return null;
        }

        int dim;
        // Like the coordinate expression, a null dotAll counts as true, so statistics are joined
        // with '.'.
        boolean dotAllBool = ParameterUtil.get(dotAll, true);

        if (dotAllBool) {
            dim = DOT;
        } else {
            dim = CROSS;
        }

        StringBuilder statExp = new StringBuilder(40);

        for (int i = 0; i < statVars.length; i++) {
            String stat = statVars[i].getId();
            // With a null pool every stat becomes null and the text "null" is appended, so a pool
            // is needed here.
            stat = getExpressionVariable(stat, conversions);

            if (i > 0) {
                statExp.append((char) dim);
            }

            statExp.append(stat);
        }

        return statExp.toString();
    }

    /**
     * Gets the expression(s) that will produce the cluster variable for the element.
     *
     * @param element         The element that contains the cluster information.
     * @param conversionPool  the pool holding the conversion ids that point to the expressions
     * @param graph           the graph the element is a part of
     * @param withinInteraval If true, the element is part of an interval coordinate system. The cluster variable will
     *                        be placed with dots (.), instead of asterisks (*).
     *
     * @return a string representing the cluster variable(s)
     */
    static String getClusterExpression(ElementSpecification element, Pool conversionPool, GraphSpecification graph,
                                       boolean withinInteraval) {
        StringBuilder ret = new StringBuilder(40);
        // An interval coordinate system joins cluster variables with '.'; any other uses '*'.
        char dim = (withinInteraval ? DOT : CROSS);

        writeClusterExpression(element, graph, ret, conversionPool, dim);

        return ret.toString();
    }

    /**
     * Write the cluster variable for the element
     *
     * @param element         ElementSpecification that the cluster variable is for
     * @param graph           graph that contains the element
     * @param ret             StringBuilder to add the expression to
     * @param conversionPool  id to conversion scheme pool
     * @param operator the operator used to join the expressions
     */
    private static void writeClusterExpression(ElementSpecification element, GraphSpecification graph,
                                               StringBuilder ret, Pool conversionPool, char operator) {

        // Falls back to the graph's first coordinates, which must exist when the element names
        // none.
        CoordinatesSpecification coord = element.getCoordinates();
        if (coord == null) {
            coord = graph.getCoordinatesSpecifications()[0];
        }

        String coordId = coord.getId();
        // The coordinates are looked up again by id from the top-level specification, so the
        // dimensions read come from that registered instance and not from the local reference.
        coord = (CoordinatesSpecification) graph.getTop().getSpecification(coordId);

        boolean first = true;
        DimensionSpecification[] dims = coord.getDimensionSpecifications();
        for (DimensionSpecification dim : dims) {
            VariableSpecification spec = dim.getClusterVariable();
            // Dimensions without a cluster variable are skipped, and the separator is written only
            // between found variables. No cluster variables gives an empty string.
            if (spec != null) {
                if (!first) {
                    ret.append(operator);
                }

                String scheme = getExpressionVariable(spec.getId(), conversionPool);
                ret.append(scheme);

                first = false;
            }
        }
    }

    /**
     * Returns the scheme matching the specified id. If the scheme is an expression, it will be enclosed in parenthesis.
     *
     * @param id           The id to match.
     * @param conversions  The pool holding the expressions for the ids.
     *
     * @return A string containing the expression variable matching the specified id; null if there is no pool.
     */
    static String getExpressionVariable(String id, Pool conversions) {
        // A null pool gives null, not the bare id.
        if (conversions == null) {
            return null;
        }

        String conversion = (String) conversions.get(Pool.PoolType.EXPRESSION, id);

        // Pooled expressions are parenthesised; an id with no entry in the pool is returned
        // unchanged as a plain variable name.
        if (conversion != null) {
            return LEFT_PAREN + conversion + RIGHT_PAREN;
        } else {
            return id;
        }
    }
}
