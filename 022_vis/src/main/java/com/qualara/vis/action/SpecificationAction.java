package com.qualara.vis.action;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.element.AttachSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.facet.FacetingSpecification;
import com.qualara.vis.specification.legend.LegendSpecification;
import com.qualara.vis.specification.legend.LegendTargetSpecification;
import com.qualara.vis.util.Log;

/**
 * The abstract base class for all actions.
 * An action modifies a VisualizationSpecification at a granularity given by
 * its ActionTargetType (a target, the whole specification, graphs or
 * elements).
 */
public abstract class SpecificationAction {

  /**
   * An action that acts on a specified target, requiring a modification to
   * one or more pre-existing component specifications.
   */
  protected static final ActionTargetType ACTS_ON_TARGET = new ActsOnTarget();

  /**
   * An action that acts on the entire visualization specification, requiring
   * its entire ASG to be available.
   */
  protected static final ActionTargetType ACTS_ON_WHOLE = new ActsOnWhole();

  /**
   * An action that acts on GRAPH frames, requiring a GRAPH to be
   * added to the visualization specification if none is already present.
   */
  protected static final ActionTargetType ACTS_ON_MULTIPLE_GRAPHS =
      new ActsOnMultipleGraphs();

  /**
   * An action that acts on all ELEMENT instances in the visualization
   * specification, or in the indexed graph if a graph index is set.
   */
  protected static final ActionTargetType ACTS_ON_MULTIPLE_ELEMENTS =
      new ActsOnMultipleElements();

  /**
   * An action that acts on a single GRAPH frame: the target's graph, the
   * indexed graph, or the only graph present.
   */
  protected static final ActionTargetType ACTS_ON_SINGLE_GRAPH =
      new ActsOnSingleGraph();

  /**
   * An action that acts on a single ELEMENT: the target's element, the
   * indexed element, or the only element present.
   */
  protected static final ActionTargetType ACTS_ON_SINGLE_ELEMENT =
      new ActsOnSingleElement();

  private final ActionTargetType targetType;

  private AbstractSpecification targetSpec = null;

  // These indices are only used when targetSpec == null; a target spec,
  // when set, takes precedence over them.
  private Integer graphIndex = null;
  private Integer elementIndex = null;

  /**
   * Creates a new action which acts on the specified type of component.
   * @param targetType the type of component to act on
   */
  protected SpecificationAction(ActionTargetType targetType) {
    assert (targetType != null);
    this.targetType = targetType;
  }

  /**
   * Used by subclasses to communicate that they modify one or more styles.
   * @return true if the action modifies styles
   */
  public boolean modifiesStyles() {
    return false;
  }

  /**
   * Sets the index of the ELEMENT statement in the current graph to act on.
   * @param elementIndex the index of the element to modify
   */
  public void setTargetElementIndex(int elementIndex) {
    // Indices are one-based; zero or negative indices are rejected here so the later lookups can
    // subtract one without underflowing.
    if (elementIndex <= 0) {
      throw new IllegalArgumentException("elementIndex must be one or greater");
    }
    this.elementIndex = new Integer(elementIndex);
  }

  /**
   * Sets the index of the graph frame to act on.
   * @param graphIndex the index of the graph frame to act on.
   */
  public void setTargetGraphIndex(int graphIndex) {
    if (graphIndex <= 0) {
      throw new IllegalArgumentException("graphIndex must be one or greater");
    }
    this.graphIndex = new Integer(graphIndex);
  }

  /**
   * Clears any non-persistent settings from the implementation. After calling
   * this method, setTargetGraphIndex, setTargetElementIndex or setTargetSpec
   * must be called to prepare the action for applying modifications to a
   * VisualizationSpecification with modify.
   */
  public void clearTargets() {
    // Clearing all three returns the action to the state where only the sole graph or element, if
    // there is exactly one, can be acted on.
    targetSpec = null;
    graphIndex = null;
    elementIndex = null;
  }

  /**
   * Modifies the specified VisualizationSpecification according to the content
   * of this Specification Action. In general, this involves finding a list of
   * the most relevant Specifications in the input specification (for instance,
   * a set of GraphSpecifications) and applying the action to each of them
   * by calling modifyGraph on each.
   * @param spec the VisualizationSpecification to modify
   * @return the result of the modification, or null if it could not be
   *         performed
   * @throws VisualizationException if the modification cannot be performed (
   *         for instance, due to an underlying structural pre-condition
   *         violation, such as a missing required statement)
   */
  public SpecificationActionResult modify(VisualizationSpecification spec)
      throws VisualizationException {
    if (spec == null) {
      throw new NullPointerException("Attempt to modify a null spec");
    }

    // The target type decides which of the modify methods is called and on which specifications; a
    // null from it means nothing applicable was found.
    final Specification result = targetType.attemptModification(spec, this);
    if (result == null) {
      return null;
    }

    return new SpecificationActionResult(result);
  }

  /**
   * Creates a graph specification (including empty coordinate) on the specified
   * visualization specification.
   * @param spec the specification to add the graph to
   * @return the graph added
   */
  private GraphSpecification[] makeGraph(VisualizationSpecification spec) {
    GraphSpecification gs = new GraphSpecification();
    // Each new graph is given an empty coordinates specification, so actions on it can assume
    // coordinates exist.
    gs.addCoordinates(new CoordinatesSpecification());
    spec.addFrame(gs);

    return new GraphSpecification[] { gs };
  }

  /**
   * Returns an array of graphs from which the target item can be identified.
   * If the target is a graph, the array contains only that graph.
   * @return the GraphSpecification instances that contain the target
   */
  private GraphSpecification[] getGraphsFromTarget() {
    final AbstractSpecification target = getTargetSpec();

    if (target instanceof GraphSpecification) {
      return new GraphSpecification[] { (GraphSpecification) target };
    }

    // Neither a graph nor inside one: a target that contains graphs, such as the top-level
    // specification, yields all graphs below it, which a single-graph action then modifies
    // together.
    GraphSpecification graph =
        target.findAncestorOfType(GraphSpecification.class);
    if (graph != null) {
      return new GraphSpecification[] { graph };
    }

    GraphSpecification[] graphsFromlegendTarget =
        target.findDescendantsOfType(GraphSpecification.class);
    if (graphsFromlegendTarget.length > 0) {
      return graphsFromlegendTarget;
    }

    // Only a legend, or something inside one, can still be mapped to a graph; any other target
    // with no graph around or below it yields an empty array, so the graph attempt modifies
    // nothing and returns null.
    if ((target instanceof LegendSpecification)
        || (target
            .findAncestorOfType(LegendSpecification.class) != null)) {
      graph = getGraphForLegend(target);
    }
    else {
      return new GraphSpecification[0];
    }
    return new GraphSpecification[] { graph };
  }

  /**
   * Given a legend target, return the graph associated with the legend.
   * @param legendTarget Either a legend or component of a legend
   * @return GraphSpecification that contains the legend
   */
  private GraphSpecification getGraphForLegend(AbstractSpecification legendTarget) {
    // This method is not the most efficient way to find the graph
    // that contains the legend target nor is it robust to many
    // scenarios.

    LegendSpecification legend;
    if (legendTarget instanceof LegendSpecification) {
      legend = (LegendSpecification) legendTarget;
    }
    else {
      legend = legendTarget.findAncestorOfType(LegendSpecification.class);
    }

    LegendTargetSpecification[] legendTargets = legend.getLegendTargetSpecifications();
    GraphSpecification graph;

    // Just need to find one element with which we can find the graph
    for(int i=0;i<legendTargets.length; i++) {
      AbstractSpecification s = legendTargets[i].getAesthetic();

      if (s != null) {
        graph = s.findAncestorOfType(GraphSpecification.class);
        return graph;
      }

      s = legendTargets[i].getElement();
      if (s != null) {
        graph = s.findAncestorOfType(GraphSpecification.class);
        return graph;
      }

      s = legendTargets[i].getGuide();
      if (s != null) {
        graph=s.findAncestorOfType(GraphSpecification.class);
        return graph;
      }
    }

    // Reached when no legend target names an aesthetic, element or guide. The first graph of the
    // whole specification is used, and indexing [0] throws if that specification has no graph at
    // all.
    if (legend != null) {
      // If not found so far, return the first graph in the graphspec
      AbstractSpecification spec = legend.getTop();
      AbstractSpecification[] descendants = spec.findDescendantsOfType(GraphSpecification.class);
      return (GraphSpecification) descendants[0];
    }

    return null;
  }

  /**
   * Returns an array of elements from which the target items can be identified.
   * If the target is an element, the array contains only that element.
   * @return the ElementSpecification instances that contain the target
   */
  private ElementSpecification[] getElementsFromTarget() {
    if (getTargetSpec() instanceof ElementSpecification) {
      return new ElementSpecification[] { (ElementSpecification) getTargetSpec() };
    }

    // A target inside an element maps to that element only.
    ElementSpecification element =
        getTargetSpec().findAncestorOfType(ElementSpecification.class);
    if (element != null) {
      return new ElementSpecification[] { element };
    }

    // A target inside a graph but not inside an element, such as a guide, maps to every element of
    // that graph.
    GraphSpecification graph =
        getTargetSpec().findAncestorOfType(GraphSpecification.class);
    if (graph != null) {
        return graph.findDescendantsOfType(ElementSpecification.class);
    }

    // Otherwise the target is above the elements, so all elements beneath it are used, possibly
    // none.
    return getTargetSpec().findDescendantsOfType(ElementSpecification.class);
  }

  /**
   * Retrieves the target specification on which to act.
   * @return the target specification, or null if not set
   */
  public AbstractSpecification getTargetSpec() {
    return this.targetSpec;
  }

  /**
   * Sets the target specification for the action.
   * @param elementSpec the specification to act on
   */
  public void setTargetSpec(Specification elementSpec) {
    // The cast throws ClassCastException for a Specification that is not an AbstractSpecification.
    this.targetSpec = (AbstractSpecification) elementSpec;
  }

  public ActionTargetType getTargetType() {
    return targetType;
  }

  /**
   * The methods below may be implemented by subclasses so as to implement the
   * action at the specified granularity.  This involves modifying the passed-in
   * VisualizationSpecification by modifying one or more of the Specifications
   * provided as arguments. By default they perform no modification and
   * return null.
   */

  public Specification modifyElement(ElementSpecification spec,
      GraphSpecification graphSpec, VisualizationSpecification visSpec)
      throws VisualizationException {

    // Subclasses override only the hook matching their target type; the others are never called
    // for that action.
    return null;
  }

  public Specification modifyGraph(GraphSpecification spec,
      VisualizationSpecification vis) throws VisualizationException {
    return null;
  }

  public Specification modifyTarget(AbstractSpecification target,
      VisualizationSpecification vis) throws VisualizationException {
    return null;
  }

  public Specification modifyWhole(VisualizationSpecification vis)
    throws VisualizationException {
    return null;
  }

  /**
   * Attempts to modify the input set of ElementSpecifications, by searching
   * for their nearest GraphSpecification ancestor and calling modifyElement
   * passing an instance of each. Returns the first non-null response received.
   * @param elementSpecs the elements to modify.
   * @param vis the visualization in which the elements reside
   * @return a non-null specification representing the modification result, null
   * if none was provided.
   * @throws VisualizationException if one was thrown by modifyElement
   */
  private Specification attemptModificationOnElements(
      ElementSpecification[] elementSpecs, VisualizationSpecification vis)
      throws VisualizationException {

    Specification retVal = null;

    for (int i = 0; i < elementSpecs.length; ++i) {

      final GraphSpecification parentSpec =
        elementSpecs[i].findAncestorOfType(GraphSpecification.class);

      // One element outside any graph aborts the whole pass with null, even if earlier elements
      // were already modified.
      if (parentSpec == null) {
        Log.warning("An ElementSpecification was found that was not within a "
            + "GraphSpecification");
        return null;
      }

      // Every element is modified even after a result is found; only the first non-null result is
      // kept and returned.
      Specification result = modifyElement(elementSpecs[i], parentSpec, vis);
      // Return the first non-null value received as a response
      if (retVal == null) {
        retVal = result;
      }
    }

    return retVal;
  }

  /**
   * Attempts to modify the input set of GraphSpecifications, by calling
   * modifyGraph passing an instance of each. If any graph has a faceting
   * specification with attached content, only such graphs are modified.
   * Returns the first non-null response received.
   * @param graphSpecs the GraphSpecifications to modify.
   * @param vis the visualization in which the elements reside
   * @return a non-null specification representing the modification result, null
   * if none was provided.
   * @throws VisualizationException if one was thrown by modifyGraph
   */
  private Specification attemptModificationOnGraphs(
      GraphSpecification[] graphSpecs, VisualizationSpecification vis)
      throws VisualizationException {

    Specification retVal = null;

    // Faceting with attachments narrows the set: if any graph has it, graphs without it are
    // skipped entirely. Only the first FacetingSpecification of each graph is checked for
    // AttachSpecification descendants.
    boolean isFacet = false;
    for (int i = 0; i < graphSpecs.length; ++i) {
      FacetingSpecification[] facets = graphSpecs[i].findDescendantsOfType(FacetingSpecification.class);
      if (facets.length != 0) {
        AttachSpecification[] attaches = facets[0].findDescendantsOfType(AttachSpecification.class);

        if (attaches.length != 0) {
          isFacet = true;
          break;
        }
      }
    }

    if (!isFacet) {

      for (int i = 0; i < graphSpecs.length; ++i) {
        Specification result = modifyGraph(graphSpecs[i], vis);
        // Return the first non-null value received as a response
        if (retVal == null) {
          retVal = result;
        }
      }
    }
    else {
      // The check is repeated per graph, so every graph meeting the faceting condition is
      // modified, not only the one found by the scan above.
      for (int i = 0; i < graphSpecs.length; ++i) {
        FacetingSpecification[] facets = graphSpecs[i].findDescendantsOfType(FacetingSpecification.class);

        if (facets.length != 0) {
          AttachSpecification[] attaches = facets[0].findDescendantsOfType(AttachSpecification.class);

          if (attaches.length != 0) {
            Specification result = modifyGraph(graphSpecs[i], vis);
            // Return the first non-null value received as a response
            if (retVal == null) {
              retVal = result;
            }
          }
        }
      }
    }

    return retVal;
  }

  /**
   * Attempts to modify the indexed element among the provided elements.
   * @param elements the element specifications.
   * @param visSpec the visualization specification.
   * @return the result of the action.
   * @throws VisualizationException if the action fails.
   */
  private Specification attemptModificationOnIndexedElement(
      ElementSpecification[] elements, VisualizationSpecification visSpec)
      throws VisualizationException {
    // Indices are one-based, as set by setTargetElementIndex, so index 3 over 3 elements selects
    // elements[2]; an index past the end is a soft failure returning null rather than an
    // exception.
    if (getElementIndex().intValue() > elements.length) {
      Log.finer("Indexed Element was not present in the specification");
      return null;
    }
    else {
      final ElementSpecification graph = elements[getElementIndex().intValue() - 1];
      return attemptModificationOnElements(new ElementSpecification[] { graph }, visSpec);
    }
  }

  /**
   * Attempts to modify the indexed Graph in the visualization.
   *
   * @param graphSpecs the graph specifications.
   * @param visSpec the visualization in which to make the change.
   * @return the result of the action.
   * @throws VisualizationException if an error occurs.
   */
  private Specification attemptModificationOnIndexedGraph(
      GraphSpecification[] graphSpecs, VisualizationSpecification visSpec)
      throws VisualizationException {
    // Same one-based rule as for elements: graph index 2 selects graphSpecs[1].
    if (getGraphIndex().intValue() > graphSpecs.length) {
      Log.finer("Indexed Graph was not present in the specification");
      return null;
    }
    else {
      final GraphSpecification graph = graphSpecs[getGraphIndex().intValue() - 1];
      return attemptModificationOnGraphs(new GraphSpecification[] { graph }, visSpec);
    }
  }

  protected Specification attemptModificationOnTargetSpecification(
      VisualizationSpecification vis) throws VisualizationException {
    final AbstractSpecification targetSpec = getTargetSpec();
    if (targetSpec == null) {
      Log.warning("No target sepecified to act on");
      return null;
    }

    // Find the target, or equivalent spec, in this visualization specification
    final AbstractSpecification inThisVis;
    // A target taken from another copy of the specification is looked up by id in this one and
    // used only if the found spec is equivalent to it; otherwise the action does nothing and
    // returns null.
    if (targetSpec.getTop() != vis) {
      inThisVis =
          (AbstractSpecification) vis.getSpecification(targetSpec.getId());
      if (!targetSpec.equivalent(inThisVis)) {
        Log.warning("Target belongs to a different visualization specification");
        return null;
      }
    }
    else {
      // The target already lives in this specification, so no id lookup is needed.
      inThisVis = targetSpec;
    }

    // Perform the target modification
    return modifyTarget(inThisVis, vis);
  }

  private Specification attemptModificationOnWholeVisSpec(
      VisualizationSpecification vis) throws VisualizationException {
    // Ignore indices, if passed in
    if ((getGraphIndex() != null) || (getElementIndex() != null)) {
      Log.finer("Ignoring indices passed in");
    }

    // Perform the whole modification
    return modifyWhole(vis);
  }

  private ElementSpecification[] getAllElementsFromSpecOrIndexedGraph(
      VisualizationSpecification visSpec) {
    // With a graph index, elements come only from that one-based graph; an index past the end
    // yields no elements, not an error.
    if (getGraphIndex() != null) {
      GraphSpecification[] graphSpecs = getAllGraphs(visSpec);

      if (getGraphIndex().intValue() > graphSpecs.length) {
        Log.fine("Indexed Graph was not present in the specification");
        return new ElementSpecification[0];
      }
      else {
        final GraphSpecification graph = graphSpecs[getGraphIndex().intValue() - 1];
        return graph.findDescendantsOfType(ElementSpecification.class);
      }
    }
    else {
      return visSpec.findDescendantsOfType(ElementSpecification.class);
    }
  }

  private GraphSpecification[] getAllGraphs(VisualizationSpecification visSpec) {
    return visSpec.findDescendantsOfType(GraphSpecification.class);
  }

  /**
   * Returns the target graph index.
   * @return  target graph index, or null if none was specified
   */
  public Integer getGraphIndex() {
    return this.graphIndex;
  }

  /**
   * Returns the index of the target element.
   * @return  target element index, or null if none was specified
   */
  public Integer getElementIndex() {
    return this.elementIndex;
  }

  // INNER CLASSES

  /**
   * Encapsulates the type of component on which an action acts,
   * and the mechanism to apply the action for the type of component that it
   * acts on.
   */
  protected abstract static class ActionTargetType {

    /**
     * A human-readable representation of this ActionTargetType, returned
     * by toString
     */
    private final String name;

    private ActionTargetType(String name) {
      this.name = name;
    }

    @Override
    public String toString() {
      return this.name;
    }

    /**
     * Modifies the passed-in VisualizationSpecification object by using
     * the passed-in SpecificationAction in a way that depends on the
     * ActionTargetType.
     * @param spec the visualization specification to modify
     * @param sa the action to apply
     * @return the Specification resulting from the action, or null if the
     * action could not be applied.
     * @throws VisualizationException if an underlying structural pre-condition
     *         is violated by the attempted action, such as a missing required
     *         Specification component.
     */
    protected abstract Specification attemptModification(
        VisualizationSpecification spec, SpecificationAction sa)
        throws VisualizationException;
  }

  private static class ActsOnSingleElement extends ActionTargetType {

    ActsOnSingleElement() {
      super("SingleElement");
    }

    @Override
    protected Specification attemptModification(VisualizationSpecification spec,
        SpecificationAction sa) throws VisualizationException {
      // These elements are computed even when a target spec is set, but are used only on the index
      // and fallback paths.
      final ElementSpecification[] elementSpecs =
        sa.getAllElementsFromSpecOrIndexedGraph(spec);

      // Order of precedence: an explicit target spec, then the element index, then the sole
      // element. With no target and no index, two or more elements (or none) give null.
      if (sa.getTargetSpec() != null) {
        final ElementSpecification[] targetElements = sa.getElementsFromTarget();
        return sa.attemptModificationOnElements(targetElements, spec);
      }
      else if (sa.getElementIndex() != null) {
        return sa.attemptModificationOnIndexedElement(elementSpecs, spec);
      }
      else {
        return (elementSpecs.length == 1) ? sa.attemptModificationOnElements(
            elementSpecs, spec) : null;
      }
    }
  }

  private static class ActsOnSingleGraph extends ActionTargetType {

    ActsOnSingleGraph() {
      super("SingleGraph");
    }

    @Override
    protected Specification attemptModification(VisualizationSpecification spec,
        SpecificationAction sa) throws VisualizationException {

      final GraphSpecification[] graphSpecs = sa.getAllGraphs(spec);

      // Same precedence as for single elements: target, then graph index, then exactly one graph,
      // otherwise null.
      if (sa.getTargetSpec() != null) {
        final GraphSpecification[] targetGraphs = sa.getGraphsFromTarget();
        return sa.attemptModificationOnGraphs(targetGraphs, spec);
      }
      else if (sa.getGraphIndex() != null) {
        return sa.attemptModificationOnIndexedGraph(graphSpecs, spec);
      }
      else {
        return (graphSpecs.length == 1) ? sa.attemptModificationOnGraphs(
            graphSpecs, spec) : null;
      }
    }
  }

  /**
   * Applies actions to all relevant ELEMENT statements in the whole
   * specification.
   */
  private static class ActsOnMultipleElements extends ActionTargetType {

    ActsOnMultipleElements() {
      super("MultipleElements");
    }

    @Override
    protected Specification attemptModification(VisualizationSpecification spec,
        SpecificationAction sa) throws VisualizationException {
      final ElementSpecification[] elementSpecs =
        sa.getAllElementsFromSpecOrIndexedGraph(spec);

      if (sa.getTargetSpec() != null) {
        final ElementSpecification[] targetElements = sa.getElementsFromTarget();
        return sa.attemptModificationOnElements(targetElements, spec);
      }
      else if (sa.getElementIndex() != null) {
        return sa.attemptModificationOnIndexedElement(elementSpecs, spec);
      }
      else {
        return sa.attemptModificationOnElements(elementSpecs, spec);
      }
    }
  }

  /**
   * Applies actions to all relevant GRAPH frames in the whole specification.
   * If no such frames are present, a graph is added and the action applied to it.
   */
  private static class ActsOnMultipleGraphs extends ActionTargetType {

    ActsOnMultipleGraphs() {
      super("MultipleGraphs");
    }

    @Override
    protected Specification attemptModification(VisualizationSpecification spec,
        SpecificationAction sa) throws VisualizationException {
      // A graph with empty coordinates is added before the target and index are checked, so the
      // specification is changed even if the index later turns out to be out of range.
      GraphSpecification[] graphSpecs = sa.getAllGraphs(spec);
      if (graphSpecs.length == 0) {
        graphSpecs = sa.makeGraph(spec);
      }

      // A target spec takes precedence here too, and the freshly created graph list is then
      // ignored.
      if (sa.getTargetSpec() != null) {
        final GraphSpecification[] targetGraphs = sa.getGraphsFromTarget();
        return sa.attemptModificationOnGraphs(targetGraphs, spec);
      }
      else if (sa.getGraphIndex() != null) {
        return sa.attemptModificationOnIndexedGraph(graphSpecs, spec);
      }
      else {
        return sa.attemptModificationOnGraphs(graphSpecs, spec);
      }
    }
  }

  private static class ActsOnWhole extends ActionTargetType {

    ActsOnWhole() {
      super("Whole");
    }

    @Override
    protected Specification attemptModification(VisualizationSpecification spec,
        SpecificationAction sa) throws VisualizationException {
      return sa.attemptModificationOnWholeVisSpec(spec);
    }
  }

  private static class ActsOnTarget extends ActionTargetType {

    ActsOnTarget() {
      super("Target");
    }

    @Override
    protected Specification attemptModification(VisualizationSpecification spec,
        SpecificationAction sa) throws VisualizationException {
      return sa.attemptModificationOnTargetSpecification(spec);
    }
  }
}
