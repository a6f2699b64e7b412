package com.qualara.vis.model.algebra;

import com.qualara.vis.model.algebra.dataArray.DataArray;
import com.qualara.vis.model.algebra.dataArray.DataArrays;
import com.qualara.vis.model.algebra.domain.Domains;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.format.Format;

import java.util.Collections;
import java.util.Locale;

/**
 * The algebra's unity as a dimension: one special dimension that is 1 for every row; it has no
 * cases of its own and takes the length of the table it is combined with.
 */
public class UnityVarSet extends VarSet {

    public UnityVarSet(Purpose purpose, Locale locale) {
        // The cases are null, so the unity takes the length of what it is combined with and cannot
        // be blended. The domain is the single value 1.
        super(new DataArray[] {DataArrays.createConstantArray(1, 0, new Format(locale, null), false)},
                Domains.continuous(new Range(1, 1)), null,
                new TableInfo(Collections.singletonList(DimensionData.makeConstant("1", purpose)), null));
    }
}
