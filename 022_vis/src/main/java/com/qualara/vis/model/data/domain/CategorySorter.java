package com.qualara.vis.model.data.domain;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.domain.SimpleSortSpecification;
import com.qualara.vis.specification.domain.SortMoveSpecification;
import com.qualara.vis.specification.domain.SortSpecification;
import com.qualara.vis.specification.domain.StatisticSortSpecification;
import com.qualara.vis.util.ParameterUtil;
import com.qualara.vis.util.format.Format;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A category sorter keeps track of the categories within a data domain.
 * It is simultaneously a store for the categories, a configuration object
 * for which categories to keep and a means of ordering them.
 */
public abstract class CategorySorter {

	/**
	 * Set attribute containing all categories.
	 */
	private Set<String> categories;

	/**
	 * Categories that have been removed.
	 */
	private final Set<String> removedCategories = new HashSet<String>(16);

	/**
	 * Map of string values to their relabelings.
	 */
	private final Map<String, String> relabeling = new HashMap<String, String>(16);

	/**
	 * The sorting specification used for this domain.
	 */
	private final SortSpecification sortSpec;

	/**
	 * Finishing initialization.
	 * @throws VisualizationException
	 */
	final void init() throws VisualizationException {
		// Called once construction is complete, so the subclass hook can rely on fields the
		// subclass constructor set; until then categories is null and every other method here
		// fails.
		categories = doBuildCategorySet();
	}

	/**
	 * Builds category set.
	 * @return
	 * @throws VisualizationException
	 */
	abstract Set<String> doBuildCategorySet() throws VisualizationException;

	/**
	 * Base constructor.
	 * @param sortSpec
	 */
	CategorySorter(SortSpecification sortSpec) {
		// Only checked when assertions are on; the null checks on sortSpec below stay as a
		// fallback.
		assert sortSpec != null;
		this.sortSpec = sortSpec;
	}

	/**
	 * Factory method for building a category sorter from the appropriate
	 * specification.
	 *
	 * @param specification may be null
	 * @return
	 */
	public static CategorySorter getInstance(
			final SortSpecification specification) {
		// A VisualizationException from a subclass constructor is rethrown unchecked, so callers
		// of this factory need no throws clause; the cause is not attached.
		try {
			// A null specification gives the plain ascending sorter rather than an error.
			if (specification == null){
				return SimpleSortCategorySorter.buildAscendingCategorySorter();
			} else if (specification instanceof SimpleSortSpecification){
				return new SimpleSortCategorySorter((SimpleSortSpecification) specification);
			} else if (specification instanceof StatisticSortSpecification){
				return new StatisticCategorySorter((StatisticSortSpecification) specification);
			} else {
				// Only the simple and statistic specifications are handled here; any other subtype
				// fails fast.
				throw new IllegalArgumentException("Unknown sort specification " + specification);
			}
		} catch (final VisualizationException e){
			throw new RuntimeException("Unable to build from " + specification);
		}
	}

	/**
	 * Adds all unique labels from a data domain, then drops the
	 * categories removed from that domain.
	 * @param domain
	 */
	public final void addCategoricalDomain(final DataDomain domain) {
		categories.addAll(domain.getCategories());
		// Reads the other sorter's removed set directly, so a category removed from the source
		// domain stays out of this one even if it arrived through getCategories.
		categories.removeAll(domain.getSorter().removedCategories);
	}

	/**
	 * Adds a list of unique labels to the category set.
	 * @param labels
	 */
	public final void addList(final String[] labels) {
		for (final String label : labels) {
			// Null and empty labels are skipped; addCategories below has no such filter.
			if (label != null && label.length() > 0) {
				categories.add(label);
			}
		}
	}

	/**
	 * Adds the given unique categories that have not already been added,
	 * and remaps existing categories according to the given categorical
	 * format.
	 * @param categories
	 * @param format
	 */
	public final void addCategories(final String[] categories, final Format format) {
		// Optionally remap categories
		if (format != null){

			final Map<String, String> relabelMap = format.getRelabelMap();
			if (!relabelMap.isEmpty()){

				// The existing labels are copied, cleared and added back after the relabel map is
				// merged, so a set that consults the relabeling can place each label again; adding
				// to it without this would keep entries filed under the old mapping.
				final List<String> oldLabels = new LinkedList<String>(this.categories);
				relabeling.putAll(relabelMap);
				this.categories.clear();
				this.categories.addAll(oldLabels);
			}

		}
		// Add categories
		this.categories.addAll(Arrays.asList(categories));
	}

	/**
	 * Removes a list of categories from this sorter.
	 * @param labels
	 */
	public final void removeList(final String[] labels) {
		for (final String label : labels) {
			if (label != null && label.length() > 0) {
				categories.remove(label);
			}
		}
	}

	/**
	 * Removes a number of categories from this sorter.
	 * @param labels
	 */
	public final void removeCategories(final Collection<String> labels) {
		// Removals are recorded as well as applied, so addCategoricalDomain can keep them out of
		// other domains later.
		removedCategories.addAll(labels);
		categories.removeAll(labels);
	}

	/**
	 * Returns the list of all unique labels in the domain,
	 * ordered as per the sort specification.
	 *
	 * @return List of ordered String categories.
	 */
	public final List<String> getCategories() {
		// Each call builds a new ordered list, so the result can be changed by the caller without
		// touching this sorter.
		return buildCategories(isDescending(), categories, getBeginnings(), getEnds());
	}

	/**
	 * Builds a suitable string comparator.
	 *
	 * @return
	 */
	public final Comparator<String> makeComparator() {
		return new CategoryComparator(this);
	}

	/**
	 * Returns the set of raw, un-sorted categories.
	 * @return
	 */
	final Set<String> getRawCategories() {
		// A read-only view, not a copy; later changes to the sorter show through it.
		return Collections.unmodifiableSet(categories);
	}

	/**
	 * Sets the categories of this sorter, overwriting any currently built.
	 * @param categories
	 */
	final void setRawCategories(final Set<String> categories) {
		// The given set is used as is, not copied, so the caller must not keep changing it.
		this.categories = categories;
	}

	/**
	 * Returns an unmodifiable view of the relabeling map.
	 * @return
	 */
	final Map<String, String> getRelabeling() {
		return Collections.unmodifiableMap(relabeling);
	}

	/**
	 * Returns sort specification used for this object.
	 * @return
	 */
	SortSpecification getSortSpecification() {
		return sortSpec;
	}

	/**
	 * Returns true if categories should be in a descending order.
	 * @return
	 */
	private boolean isDescending(){
		if (sortSpec == null){
			return false;
		} else {
			// A missing descending flag counts as ascending.
			return ParameterUtil.get(sortSpec.getDescending(), false);
		}
	}

	/**
	 * Returns a list containing all the beginnings.
	 */
	private List<String> getBeginnings() {
		if (sortSpec == null){
			return Collections.emptyList();
		} else {
			final List<String> beginnings = new ArrayList<String>();
			final Collection<SortMoveSpecification> specs = sortSpec.getDomainSortMoves();
			for (final SortMoveSpecification spec : specs){
				// A move with no first flag counts as a move to the beginning.
				final boolean first = ParameterUtil.get(spec.getFirst(), true);
				if (first){
					beginnings.add(spec.getCategory());
				}
			}
			return beginnings;
		}
	}

	/**
	 * Returns a list containing all the ends.
	 */
	private List<String> getEnds() {
		if (sortSpec == null){
			return Collections.emptyList();
		} else {
			final List<String> ends = new ArrayList<String>();
			final Collection<SortMoveSpecification> specs = sortSpec.getDomainSortMoves();
			for (final SortMoveSpecification spec : specs){
				// Must use the same default as getBeginnings so each move lands in exactly one of
				// the two lists.
				final boolean first = ParameterUtil.get(spec.getFirst(), true);
				if (!first){
					ends.add(spec.getCategory());
				}
			}
			return ends;
		}
	}

	/**
	 * Builds a list of categories based on the given inputs.
	 *
	 * @param descending true if the middle categories are to be reversed
	 * @param categories non empty set of categories
	 * @param beginnings may be empty but not null. Must not overlap with ends.
	 * @param ends  may be empty but not null. Must not overlap with beginnings.
	 * @return full list of categories ordered as per the specified parameters
	 *   where text lables occurring in beginnings or ends but not categories
	 *   are ignored.
	 */
	private static List<String> buildCategories(final boolean descending,
			final Set<String> categories, final List<String> beginnings,
			final List<String> ends) {
		// A copy keeps the caller's set untouched and fixes its iteration order for the steps
		// below.
		final Set<String> unmodCategories = Collections.unmodifiableSet(new LinkedHashSet<String>(categories));
		final Set<String> intersection = new HashSet<String>(beginnings);
		intersection.retainAll(ends);
		// A label both first and last has no single place, so it is rejected before any ordering.
		if (!intersection.isEmpty()){
			throw new IllegalArgumentException("Beginnings and ends must not overlap: " + intersection);
		}
		final List<String> relevantBeginnings = new ArrayList<String>(beginnings);
		// Moves naming labels not in the set are dropped, as the javadoc promises, and keep their
		// listed order.
		relevantBeginnings.retainAll(unmodCategories);
		final List<String> relevantEnds = new ArrayList<String>(ends);
		relevantEnds.retainAll(unmodCategories);

		final List<String> middle = new ArrayList<String>(unmodCategories);
		middle.removeAll(relevantBeginnings);
		middle.removeAll(relevantEnds);
		// Only the middle is reversed; moved labels keep their positions. For example, categories
		// a,b,c,d with beginning d and descending give d,c,b,a.
		if (descending){
			Collections.reverse(middle);
		}
		// Holds because the lists are disjoint and drawn from the set; a duplicate in beginnings
		// or ends would break the count.
		assert unmodCategories.size() == (relevantBeginnings.size() + relevantEnds.size() + middle.size());
		assert unmodCategories.containsAll(relevantBeginnings);
		assert unmodCategories.containsAll(relevantEnds);
		assert unmodCategories.containsAll(middle);
		// Result order is beginnings, then middle, then ends.
		final List<String> result = new ArrayList<String>(unmodCategories.size());
		result.addAll(relevantBeginnings);
		result.addAll(middle);
		result.addAll(relevantEnds);
		return result;
	}

	/**
	 * Exposes {@link CategorySorter#buildCategories} for debugging.
	 */
	public static final class StaticDebugger {
		public static List<String> buildCategories(final boolean descending,
				final Set<String> categories, final List<String> beginnings,
				final List<String> ends) {
			return CategorySorter.buildCategories(descending, categories, beginnings, ends);
		}
	}

}
