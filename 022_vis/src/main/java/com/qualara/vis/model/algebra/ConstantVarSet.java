package com.qualara.vis.model.algebra;

import com.qualara.vis.model.algebra.dataArray.DataArray;
import com.qualara.vis.model.algebra.dataArray.DataArrays;
import com.qualara.vis.model.algebra.domain.Domain;
import com.qualara.vis.model.algebra.domain.Domains;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.format.Format;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A ConstantVarSet is a VarSet holding a single data column in which every case has the
 * constant value 0.5, over the cases of another VarSet.  It inherits from the generic 
 * VarSet class.
 * 
 */
public class ConstantVarSet extends VarSet
{
	/**
	 * Constructor.
	 * @param varSet The variable set supplying the length, cases, format locale and table info.
	 */
	public ConstantVarSet(VarSet varSet, Purpose purpose)
	{
		// The constant column is built with the source's length so it lines up case by case with
		// varSet; the table info keeps the source's blend components and source info but replaces
		// the dimensions with a single constant one.
		super(makeData(0.5, varSet.getLength(), getFormat(varSet)), 
				makeDomain(0.5), 
				varSet.getCases(), 
				new TableInfo(makeDimensionData("1", purpose), 
						varSet.getInfo().getBlendComponents(), varSet.getInfo().getSourceInfo()));
	}
	
	private static Format getFormat(VarSet varSet)
	{
		Locale locale;
		// A set with no columns has no format to borrow from, so the default locale is used
		// instead.
		if (varSet.degree() == 0) {
			locale = Locale.getDefault();
		} else {
			locale = varSet.getData(0).getFormat().getLocale();
		}
		return new Format(locale, null);
	}

	private static List<DimensionData> makeDimensionData(String id, Purpose purpose)
	{
		return Collections.singletonList(DimensionData.makeConstant(id, purpose));
	}
	
	private static DataArray[] makeData(double constant, int length, Format format)
	{
		// A fresh Format is made from the locale alone, so the column takes the locale but nothing
		// else from the format passed in.
		DataArray dataArray = DataArrays.createConstantArray(constant, length, new Format(format.getLocale(), null), false);
		return new DataArray[] {dataArray};
	}
	
	private static Domain makeDomain(double constant)
	{
		// The domain collapses to one point, for example 0.5 to 0.5, so it has zero width.
		return Domains.continuous(new Range(constant, constant));
	}
	
}
