package com.qualara.vis.model.graphics.actionList;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.model.facets.CellKey;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.facet.AlternatingSpecification;
import com.qualara.vis.specification.facet.IntersectSpecification;
import com.qualara.vis.specification.facet.IntersectWhereSpecification;
import com.qualara.vis.specification.facet.LayerSpecification;
import com.qualara.vis.specification.facet.SetCellPropertiesRuleSpecification;
import com.qualara.vis.specification.facet.UnionSpecification;
import com.qualara.vis.specification.facet.WhereSpecification;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.ParameterUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Given an action list, finds which combinations of labels will be modified by the action list.
 * <p>
 * Each intersection in the action list becomes a clause. Clauses that can be expressed as an array of categories (one per
 * facet variable, null being a wildcard) are kept as simple clauses; all others are kept as complex clauses.
 * <p>
 * An ActionListRule matches a particular combination of categories when one or more of the clauses match. If the rule is
 * the converse, the result is inverted: everything except the matching categories applies.
 */
public class ActionListRule {

    /**
     * Clauses that could not be reduced to a simple array of categories.
     * If any clause matches, the rule applies.
     */
    final private List<IntersectionRule> complexClauses = new LinkedList<IntersectionRule>();

    /**
     * Clauses expressed as arrays of categories, with null as a wildcard.
     * If any clause matches, the rule applies.
     */
    final private List<String[]> simpleClauses = new LinkedList<String[]>();

    /**
     * True if the rule applies to every category combination except the ones matched by the clauses.
     * With no clauses at all, the rule applies exactly when this flag is set.
     */
    final private boolean converse;

    /**
     * Create a rule in the form of clauses, generic to all possible pieces of data.
     * 
     * @param union Set the actions to apply.
     * @param isConverse True if this graphic should use a list that works with every category except the ones in includeCategories.
     * @param categoryIndexes Contains a map of facet variable identifiers to indexes.  If null, the "action" is ignored.
     * @return An object that can pick out the matching rule.
     * @throws BadParameterException If both includeCategories and excludeCategories are filled.
     */
    public static ActionListRule makeRule(UnionSpecification union, Boolean isConverse, Map<String, Integer> categoryIndexes) throws BadParameterException {
        // A null union yields a rule with no clauses, so it applies everywhere when converse and
        // nowhere otherwise.
        if(union != null) {
            Map<VariableSpecification, LayerSpecification> map = makeLayerMap(union);
            final ActionListRule finishedRule = new ActionListRule(Boolean.TRUE.equals(isConverse));
            for (IntersectSpecification intersect : union.getIntersectSpecifications()) {
                // Intersections whose where conditions rule out this graph's own facet layer
                // values are dropped before they become clauses.
                if(finishedRule.checkLayersApply(intersect,map)) {
                    // Each intersection becomes one clause; add files it as simple or complex
                    // depending on whether it reduces to a category array.
                    finishedRule.add(finishedRule.makeIntersectionRule(intersect, categoryIndexes));
                }
            }
            return finishedRule;
        } else {
            return new ActionListRule(Boolean.TRUE.equals(isConverse));
        }
    }

    /**
     * Create a rule in the form of clauses, generic to all possible pieces of data. This method does not account for the converse
     * flag.
     * @param union Set the actions to apply.
     * @param categoryIndexes Contains a map of facet variable identifiers to indexes.  If null, the "action" is ignored.
     * @return An object that can pick out the matching rule.
     * @throws BadParameterException If both includeCategories and excludeCategories are filled.
     */
    public static ActionListRule makeRuleForColumnSort(UnionSpecification union, Map<String, Integer> categoryIndexes) throws BadParameterException {
        // The converse flag is always false here, so the caller sees only which combinations the
        // clauses match.
        final ActionListRule finishedRule = new ActionListRule(false);
        if(union != null) {
            for (IntersectSpecification intersect : union.getIntersectSpecifications()) {
                // Unlike makeRule, no layer check is made, so every intersection becomes a clause
                // whatever layer the graph is in.
                finishedRule.add(finishedRule.makeIntersectionRule(intersect, categoryIndexes));
            }
        }
        return finishedRule;
    }

    /**
     * @return A map of variable specifications to facet layers.
     */
    private static Map<VariableSpecification, LayerSpecification> makeLayerMap(Specification union) {
        Map<VariableSpecification, LayerSpecification> map = new HashMap<VariableSpecification, LayerSpecification>();
        if (union == null) {
            return map;
        }
        // Keys are the layer variables, so a where condition finds its layer by the same
        // VariableSpecification instance or an equal one.
        LayerSpecification[] layers = union.findAncestorOfType(GraphSpecification.class).getFacetingChild().getLayers();
        for(LayerSpecification currentLayer : layers) {
            map.put(currentLayer.getVariable(), currentLayer);
        }
        return map;
    }

    /**
     * @return True if the rule is the converse and has no clauses, so it applies to every set of categories.
     */
    public boolean isAlwaysTrue() {
        // A non-converse rule with no clauses never applies, so only the converse case is always
        // true.
        return converse && (complexClauses.size() + simpleClauses.size() == 0);
    }
    
    /**
     * Create a empty rule ready to accept clauses.
     * @param isConverse True if this graphic should use a list that works with every category except the ones in includeCategories.
     */
    private ActionListRule(final boolean isConverse) {
        this.converse = isConverse;
    }

    /**
     * Analyze whether an actionList applies to the labels, otherwise adjusting for using the converse rule.
     * 
     * @param labels Categories of each variable in the action list. 
     * @return True if the styles of this facet could be modified by the relevant actionList.
     */
    public boolean appliesTo(final CellKey labels) {
        boolean result = false;
        // No clauses at all
        if (complexClauses.isEmpty() && simpleClauses.isEmpty()){
            // Matches isAlwaysTrue: with no clauses the converse flag alone decides.
            return converse;
        }

        for (String[] clause : simpleClauses) {
            result = match(clause, labels);
            if(result) {
                break;
            }
        }

        // Complex clauses are only evaluated when no simple clause matched, since one matching
        // clause is enough.
        if(!result) {
            for (IntersectionRule clause : complexClauses) {
                if(clause.appliesTo(labels)) {
                    result = true;
                    break;
                }
            }
        }

        // A converse rule applies wherever the clauses do not match.
        return converse ? !result : result;
    }

    private void add(final IntersectionRule intersectionRule) {
        // A null representation means the clause needs IntersectionRule's own evaluation in
        // appliesTo.
        String[] simpleRep = intersectionRule.getSimpleRuleRepresentation();
        if(simpleRep != null) {
            simpleClauses.add(simpleRep);
        } else {
            complexClauses.add(intersectionRule);
        }
    }

    /**
     * Don't mark rule as true if there's an intersection rule that doesn't apply.
     * @return True if the intersection actually applies, given knowledge of the location of the graph.
     */
    private boolean checkLayersApply(final IntersectSpecification intersect, final Map<VariableSpecification, LayerSpecification> layers) throws BadParameterException {
        boolean result = true;
        for (SetCellPropertiesRuleSpecification subSpecification : intersect.getWhereSpecifications()) {
            if(subSpecification instanceof WhereSpecification) {
                WhereSpecification whereSpec = (WhereSpecification) subSpecification;
                LayerSpecification currentLayer = layers.get(whereSpec.getVariableSpecification());
                if(currentLayer != null) {
                    String[] includeCategories = whereSpec.getIncludeCategories();
                    String[] excludeCategories = whereSpec.getExcludeCategories();
                    // A non-empty exclude list decides this condition by itself; the include list
                    // is then not consulted, and a layer value found in it rejects the
                    // intersection.
                    if(excludeCategories.length > 0) {
                        for (String subCategory : excludeCategories) {
                            if(subCategory.equals(currentLayer.getValue())) {
                                result = false;
                                break;
                            }
                        }
                        // A failed exclude does not stop the outer loop, but result stays false
                        // because nothing sets it back to true.
                        continue;
                    }
                    boolean anyMatched = false;
                    for (String subCategory : includeCategories) {
                        if(subCategory.equals(currentLayer.getValue())) {
                            anyMatched = true;
                            break;
                        }
                    }
                    // An empty include list with an empty exclude list also matches nothing here,
                    // so the intersection is rejected for this layer.
                    if(!anyMatched) {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Create a clause for a intersection of rules.
     * @return A clause that describes the when all subrules of intersectSpec are true.
     */
    private IntersectionRule makeIntersectionRule(final IntersectSpecification intersectSpec, Map<String, Integer> varIDCatIndexMap) throws BadParameterException {
        IntersectionRule resultRule = new IntersectionRule();
        for (SetCellPropertiesRuleSpecification subSpecification : intersectSpec.getWhereSpecifications()) {
            // IntersectWhere and Alternating are tested before WhereSpecification, so if either is
            // a subtype of it, the more specific handler runs first.
            if(subSpecification instanceof IntersectWhereSpecification) {
                IntersectWhereSpecification whereSpec = (IntersectWhereSpecification) subSpecification;
                addRuleForIntersectWhere(whereSpec,varIDCatIndexMap, resultRule);
            } else if(subSpecification instanceof AlternatingSpecification) {
                AlternatingSpecification whereSpec = (AlternatingSpecification) subSpecification;
                addRuleForAlternating(whereSpec,resultRule);
            } else if(subSpecification instanceof WhereSpecification) {
                WhereSpecification whereSpec = (WhereSpecification) subSpecification;
                this.addRuleForWhere(whereSpec,varIDCatIndexMap,resultRule);
            }
        }
        return resultRule;
    }

    private void addRuleForIntersectWhere(final IntersectWhereSpecification intersectWhereSpec, final Map<String, Integer> varIDCatIndexMap, final IntersectionRule rule) {
        VariableSpecification variable = intersectWhereSpec.getVariableSpecification();
        VariableSpecification secondVariable = intersectWhereSpec.getSecondVariable();
        // Without both variables and an index map there is nothing to index, so the condition is
        // dropped and the clause is looser.
        if(variable == null || secondVariable == null || varIDCatIndexMap == null) {
            return;
        }
        Integer indexOfVariable = varIDCatIndexMap.get(variable.getId());
        Integer indexOfSecondVariable = varIDCatIndexMap.get(secondVariable.getId());
        if(indexOfVariable != null && indexOfSecondVariable != null) {
            // The map indexes are 1-based and the rule uses 0-based positions: an index of 1
            // becomes cell label 0.
            rule.addIntersectRule(indexOfVariable - 1,indexOfSecondVariable - 1);
        } else {
            String message = "Intersection of variable " + variable.getId() + " " + secondVariable + " will be ignored";
            Log.finest(message);
        }
    }

    private void addRuleForAlternating(final AlternatingSpecification specification, final IntersectionRule rule) {
        // An absent odd flag counts as false.
        rule.addAlternatingRule(ParameterUtil.get(specification.getOdd(), false));
    }

    /**
     * Update rule with a WhereSpecification.
     * @param rule Rule to update with the categories specified in specification
     * @param specification Holds the list of categories which will modify the graphic.
     * @param categoryIndexes Contains a map of facet variable identifiers to indexes.  If null, the "action" is ignored.
     * @throws BadParameterException If both includeCategories and excludeCategories are filled.
     */
    private void addRuleForWhere(final WhereSpecification specification, final Map<String, Integer> categoryIndexes, final IntersectionRule rule) throws BadParameterException {
        String[] includeCategories = specification.getIncludeCategories();
        String[] excludeCategories = specification.getExcludeCategories();
        // This check runs before the null map check, so conflicting lists fail even when the
        // action is otherwise ignored.
        if(includeCategories.length > 0 && excludeCategories.length > 0) {
            throw new BadParameterException("exclude", "Cannot specify to both include and exclude categories in a WhereSpecification.");
        }

        VariableSpecification variable = specification.getVariableSpecification();
        // With no index map the condition is dropped, which widens the clause rather than failing.
        if(categoryIndexes == null) {
            String message = "Variable " + (variable == null ? null : variable.getId()) + " will be ignored";
            Log.finest(message);
            return;
        }

        if(variable != null) {
            Integer indexOfVariable = categoryIndexes.get(variable.getId());
            if(indexOfVariable == null) {
                String message = "Variable " + variable.getId() + " will be ignored";
                Log.finest(message);
            } else {
                if(includeCategories.length > 0) {
                    // As above, the 1-based variable index becomes a 0-based label position.
                    rule.addIncludeRule(indexOfVariable - 1,includeCategories);
                } else {
                    // Reached with an empty exclude list when both lists are empty, adding an
                    // exclude rule with no categories.
                    rule.addExcludeRule(indexOfVariable - 1, excludeCategories);
                }
            }
        }
    }

    /**
     * Determine whether the action list clause would apply to a particular set of categories. This method does not account for the converse flag.
     * @param clause Contains categories of facet variables. The nth string in the clause applies to the nth variable. A null value is a wildcard. 
     * @param cellLabels Categories of each variable in the action list.
     * @return True if every category either matches or is a wildcard.
     */
    private boolean match(String[] clause, CellKey cellLabels) {
        // A clause longer than the cell key cannot match, unless it is a single wildcard, which
        // matches any key, even an empty one.
        if(cellLabels.size() < clause.length) {
            if(clause.length == 1 && clause[0] == null) {
                return true;
            }
            return false;
        }
        for (int i = 0; i < clause.length; i++) {
            if(clause[i] != null) {
                // The clause value is compared with equals, so a null cell label never matches a
                // non-null category.
                if(!clause[i].equals(cellLabels.get(i))) {
                    return false;
                }
            }
        }
        return true;
    }
}
