package com.qualara.vis.model.algebra;

import com.qualara.vis.model.Cases;
import com.qualara.vis.model.SimpleCases;
import com.qualara.vis.model.algebra.dataArray.DataArray;
import com.qualara.vis.model.algebra.dataArray.DataArrays;
import com.qualara.vis.model.algebra.domain.Domain;
import com.qualara.vis.util.IntList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * A table made by the graph algebra: columns (one per dimension) over the same rows, the domain
 * of each dimension, the source cases of the rows and what each dimension is for. Crossing,
 * nesting and dotting put the dimensions of two tables over the same cases side by side; a table
 * without cases (unity) takes the length of the table it is combined with.
 */
public class VarSet {

    /** The table of no dimensions (the algebra's 1). */
    public static final VarSet EMPTY = new VarSet(new DataArray[0], null, null,
            new TableInfo(Collections.<DimensionData>emptyList(), null));

    /**
     * One column per dimension, in the order of the dimension data and of the domain's dimensions.
     */
    private DataArray[] data;

    private Domain domain;

    private SimpleCases cases;

    private TableInfo info;

    /**
     * The arrays are kept as given, and getData hands out the same array, so writing into it
     * changes this table.
     */
    public VarSet(DataArray[] data, Domain domain, SimpleCases cases, TableInfo info) {
        this.data = data;
        this.domain = domain;
        this.cases = cases;
        this.info = info;
    }

    /** @return the number of dimensions */
    public int degree() {
        return data.length;
    }

    public DataArray[] getData() {
        return data;
    }

    public DataArray getData(int dimension) {
        return data[dimension];
    }

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public SimpleCases getCases() {
        return cases;
    }

    public TableInfo getInfo() {
        return info;
    }

    /**
     * A table without cases has length 0, whatever the size of its columns.
     */
    public int getLength() {
        return cases == null ? 0 : cases.getItemCount();
    }

    /** @return a table of every dimension of both, over the same rows */
    public VarSet cross(VarSet other) {
        return combine(other, false);
    }

    /** @return the dimensions of both, marked as nested one within the other */
    public VarSet nest(VarSet other) {
        return combine(other, true);
    }

    /** @return the dimensions of both, keeping only the combinations the rows hold */
    public VarSet dot(VarSet other) {
        return combine(other, false);
    }

    private VarSet combine(VarSet other, boolean nested) {
        // Unity (no dimensions and no cases) is the identity: the other table comes back as it is,
        // with only its dimension data copied when nesting.
        if (degree() == 0 && cases == null) {
            return nested ? other.markNested() : other;
        }
        if (other.degree() == 0 && other.cases == null) {
            return nested ? markNested() : this;
        }
        // This table's rows come first; the other's cases are used only when this one has none.
        // With neither, the length is 0.
        SimpleCases resultCases = cases != null ? cases : other.cases;
        int length = resultCases == null ? 0 : resultCases.getItemCount();
        DataArray[] all = new DataArray[degree() + other.degree()];
        // This table's columns fill 0 .. degree() - 1 and the other's follow; the domain product
        // and the dimension data keep the same order.
        fill(all, 0, this, length);
        fill(all, degree(), other, length);
        List<DimensionData> dims = new ArrayList<DimensionData>();
        // Dimension data are copied, so setting the nest flag below never changes either input.
        for (DimensionData d : info.getDimensionData()) {
            dims.add(d.copy());
        }
        for (DimensionData d : other.info.getDimensionData()) {
            dims.add(d.copy());
        }
        if (nested) {
            for (DimensionData d : dims) {
                d.setNest(true);
            }
        }
        // The first source found is kept, this table's before the other's. Blend components are
        // taken from this table only.
        SourceInfo source = info.getSourceInfo() != null ? info.getSourceInfo() : other.info.getSourceInfo();
        TableInfo resultInfo = new TableInfo(dims, info.getBlendComponents(), source);
        return new VarSet(all, Domain.product(domain, other.domain), resultCases, resultInfo);
    }

    private static void fill(DataArray[] target, int at, VarSet from, int length) {
        for (int i = 0; i < from.degree(); i++) {
            DataArray array = from.data[i];
            // A column of a table with cases is never stretched. An empty column becomes 1s; for
            // example, a size-1 column of a caseless table crossed with 50 rows gives 50 copies of
            // its value.
            if (from.cases == null && array.size() != length) {
                // a table without cases (unity) takes the length of the other
                array = DataArrays.createConstantArray(array.size() > 0 ? array.getValue(0) : 1, length,
                        array.getFormat(), array.isCategorical());
            }
            target[at + i] = array;
        }
    }

    /**
     * Columns, domain and cases are shared with this table; only the dimension data are new
     * copies.
     */
    private VarSet markNested() {
        List<DimensionData> dims = new ArrayList<DimensionData>();
        for (DimensionData d : info.getDimensionData()) {
            DimensionData c = d.copy();
            c.setNest(true);
            dims.add(c);
        }
        return new VarSet(data, domain, cases, new TableInfo(dims, info.getBlendComponents(), info.getSourceInfo()));
    }

    /** @return the table of one dimension */
    public VarSet extractDimension(int dimension) {
        return new VarSet(new DataArray[] {data[dimension]}, domain.getDimensionDomain(dimension), cases,
                new TableInfo(Collections.singletonList(info.getDimensionData(dimension).copy()),
                        info.getBlendComponents(), info.getSourceInfo()));
    }

    /**
     * Leaves out the rows of the source's missing rows; with listwise deletion, first adds the
     * rows missing a value in any dimension to them. A table still without cases (no variable
     * from a source, as the default element of a graph without elements) has no rows; the shared
     * {@link #EMPTY} stays as it is.
     */
    public void finishBuilding() {
        // From here on cases is never null, except in EMPTY, so the filtering below can rely on
        // it.
        if (cases == null && this != EMPTY) {
            cases = Cases.makeIndexing(0);
        }
        SourceInfo source = info.getSourceInfo();
        if (source == null) {
            return;
        }
        // A row missing a value in any dimension that is not special marks its source row (the
        // row's first case). One mark per row is enough, hence the break.
        for (int row = 0; row < getLength(); row++) {
            for (int d = 0; d < data.length; d++) {
                if (!info.getDimensionData(d).isSpecial() && data[d].isMissing(row)) {
                    source.setListwiseMissing(cases.getCases(row)[0]);
                    break;
                }
            }
        }
        // Rows are matched to the source's missing rows by their first case index.
        Set<Integer> missing = source.getMissingRows();
        if (missing == null || missing.isEmpty()) {
            return;
        }
        IntList keep = new IntList(getLength());
        for (int row = 0; row < getLength(); row++) {
            if (!missing.contains(cases.getCases(row)[0])) {
                keep.add(row);
            }
        }
        // If nothing is left out, the columns and cases stay the same objects.
        if (keep.size() == getLength()) {
            return;
        }
        // Every column and the cases are filtered by the same kept rows, in the same order, so
        // they stay aligned.
        DataArray[] kept = new DataArray[data.length];
        for (int d = 0; d < data.length; d++) {
            kept[d] = data[d].filter(keep);
        }
        data = kept;
        cases = cases.filterCases(keep);
    }
}
