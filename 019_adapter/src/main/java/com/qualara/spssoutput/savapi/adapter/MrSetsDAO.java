/*
 * Reads multiple response set definitions from the driver's MrSets, MrSetVariables and mrsetstable
 * tables through SavApiCaller, and turns each set into a VariableMetaType that carries a
 * MultipleResponseSetInfoType. getVariableMetadata drives the flow: executeGetMrSetsInfo loads the
 * raw rows, then for each set the type code is mapped, its categories are counted and fetched, and
 * its member variable names are looked up by table id. Every query first calls doesTableExist,
 * which reads the table map SavApiCaller fills in connect, so connect must run first. A missing
 * table gives an empty list, an empty array, zero or false rather than an error. Each query runs
 * through a ProcessResultSet callback that writes into a final local holder or list.
 */
package com.qualara.spssoutput.savapi.adapter;

import com.qualara.language.I18nText;
import com.qualara.language.StringWorksBase;
import com.qualara.pev.schema.CategoryType;
import com.qualara.pev.schema.MultipleResponseSetInfoType;
import com.qualara.pev.schema.VariableMetaType;
import com.qualara.pev.schema.types.MultipleResponseSetType;
import com.qualara.pev.schema.types.Variabletype;

import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.log4j.Logger;

public class MrSetsDAO {
	
	// Table names used by the JDBC driver
	private static final String MR_SETS_TABLE="MrSets";
	private static final String MR_SET_VARIABLES_TABLE="MrSetVariables";
	
	// Multiple response set type codes reported by the driver
	private static final short SPSS_MULTIPLE_CATEGORY=1;
	private static final short SPSS_MULTIPLE_DICHOTOMY=2;
	
	private static Logger cv_logger = Logger.getLogger(MrSetsDAO.class);

	/**
	 * Holds one MrSets row, filled in column order by executeGetMrSetsInfo; tableId links the set
	 * to mrsetstable and MrSetVariables.
	 */
	static class MrSetsData
	{
		String name;
		String label;
		short type;
		int tableId;
		double nConstant;
		String sConstant;
	}
	/**
	 * Get the variable metadata of all mr sets.
	 * Basically we populate an ArrayList<VariableMetaType>
	 *
	 * Populate both general Variable Meta type along with additional MultipleResponseSet info
	 *
	 * @param savApiCaller
	 * @return
	 * @throws Exception
	 */
	protected static ArrayList<VariableMetaType>getVariableMetadata(SavApiCaller savApiCaller)throws Exception
	{
		// Results come in the order MrSets returns its rows; any exception thrown while a set is
		// being built propagates out, and the partly built list is not returned.
		ArrayList<VariableMetaType> result= new ArrayList<VariableMetaType>();
		
		ArrayList<MrSetsData>rawItems=executeGetMrSetsInfo(savApiCaller);
		
		VariableMetaType v=null;
		for (MrSetsData m: rawItems)
		{
			v= new VariableMetaType();
			result.add(v);
			// getVarType accepts code 0 (GROUP) as well as the two set codes, while convertType
			// accepts only 1 and 2.
			v.setVarType(getVarType(m));
			// Maybe these should return unknown
			v.setDataType(null);
			v.setMeasurementLevel(null);

			v.setDisplayName(m.label);
			v.setName(m.name);
			// For variable sets, do not need the size
			v.setSize(-1);

			v.setCustomAttributesSetInfo(savApiCaller.getCustomAttributesMeta(m.name));
			int count= getNumberCategories(m.name,savApiCaller);
			v.setNumberCategoriesExisting(count);

			// Get the actual categories
			// Limit the number of categories to a max of 100
			int numberToRead=count;
			// Caps the read at MAX_CATEGORIES_TO_PULL (100): a count of 250 reads 100 categories
			// while NumberCategoriesExisting stays 250, and a count of 40 reads all 40.
			if ((count < SavApiCaller.MAX_CATEGORIES_TO_PULL)) {
				numberToRead = count;
			} else {
				numberToRead = SavApiCaller.MAX_CATEGORIES_TO_PULL;
			}
			v.setCategoriesRetrieved(getLimitedCategories(savApiCaller,m.name,numberToRead));
						
			MultipleResponseSetInfoType mRSet= new MultipleResponseSetInfoType();
			mRSet.setSetType(convertType(m.type));
			mRSet.setValueToCount(getCountedValue(m));
			// Member variables are found by the set's tableId, not by its name.
			ArrayList<String> variableNames= executeGetVariableNamesforMrSet(savApiCaller,m.tableId);
			mRSet.setVariableNames(variableNames.toArray(new String[variableNames.size()]));
			
			v.setMultipleResponseSetInfo(mRSet);
		}
		return result;
	}

	/**
	 * Prefers a non-empty string constant; otherwise it uses Java's double-to-string form, so
	 * nConstant 1 gives "1.0" and a null or empty sConstant with nConstant 0 gives "0.0".
	 */
	static String getCountedValue(MrSetsData mrSetsData) {
		if ((mrSetsData.sConstant!=null) && (!"".equals(mrSetsData.sConstant)))
		{
			return mrSetsData.sConstant;
		}
		else
		{
			return ""+mrSetsData.nConstant;
		}
	}

	/**
	 * Translate the SPSS Open-access multiple response type to pev multiple response type
	 *
	 * @param type
	 * @return
	 * @throws Exception
	 */
	static MultipleResponseSetType convertType(short type) throws Exception
	{
		if (type==SPSS_MULTIPLE_CATEGORY)
		{
			return MultipleResponseSetType.MULTIPLE_CATEGORY;
		}
		else if (type==SPSS_MULTIPLE_DICHOTOMY)
		{
			return MultipleResponseSetType.MULTIPLE_DICHOTOMY;
		}
		else
		{
			I18nText i18n = StringWorksBase.getI18nText(Locale.getDefault());
			// The unknown code is inserted into the localized message as plain text.
			String error = MessageFormat.format(i18n.get("savapi/error/UnknownMultipleResponseSetType"), ""+type);
			throw new Exception(error);
		}
	}

	/**
	 * Lets the anonymous callback hand its count back, because it can only reach final locals.
	 */
	static class NumHolder {
		Integer number;
	}

	/**
	 * Same query as getLimitedCategories but with no practical limit;
	 * SavApiCaller.getAllCategoriesMeta calls it after isInMrSets finds the name.
	 */
	protected static CategoryType[] getAllCategories(String mrSetName,
			SavApiCaller savApiCaller) throws Exception
	{
		CategoryType[] result=null;

		boolean exist=savApiCaller.doesTableExist("mrsetstable");
		if (!exist)
		{
			return new CategoryType[0];
		}

		// The set name is placed inside a quoted SQL literal, so escapeLiteral must double its
		// quotes; "order by 1" sorts on the first mrsetstable column.
		String query = "select mt.* from mrsetstable mt, mrsets m where m.name='" + escapeLiteral(mrSetName) + "'" + " and mt.tableid=m.tableid  order by 1 ASC";
		result= SavDao.getCategories(query,Integer.MAX_VALUE,savApiCaller);
		return result;
	}

	/**
	 * Return at most this many categories
	 * @param savApiCaller
	 * @param mrSetName
	 * @param maxCount
	 * @return
	 * @throws Exception
	 */
	private static CategoryType[] getLimitedCategories(
			SavApiCaller savApiCaller, String mrSetName, int maxCount)
	throws Exception
			{
		CategoryType[] result=null;

		boolean exist=savApiCaller.doesTableExist("mrsetstable");
		if (!exist)
		{
			return new CategoryType[0];
		}

		// Same query as getAllCategories; only maxCount limits how many rows SavDao reads.
		String query = "select mt.* from mrsetstable mt, mrsets m where m.name='" + escapeLiteral(mrSetName) + "'" + " and mt.tableid=m.tableid  order by 1 ASC";
		result= SavDao.getCategories(query,maxCount,savApiCaller);
		return result;
			}

	/**
	 * Escape a value for use inside a single-quoted SQL string literal
	 * @param value
	 * @return
	 */
	private static String escapeLiteral(String value)
	{
		// A value such as O'Brien becomes O''Brien; String.valueOf turns a null argument into the
		// text "null" instead of throwing.
		return String.valueOf(value).replace("'", "''");
	}
	/**
	 * Return number of categories
	 * @param savApiCaller
	 * @param mrSetName
	 * @return
	 * @throws Exception
	 */
	protected static int getNumberCategories(
			String mrSetName, SavApiCaller savApiCaller)
	throws Exception
			{
		boolean exist=savApiCaller.doesTableExist("mrsetstable");
		if (!exist)
		{
			return 0;
		}

		// Here the name is bound as a parameter, so no escaping is needed.
		String query = "select count(*) from mrsetstable mt, mrsets m where m.name=? and mt.tableid=m.tableid";
		final NumHolder holder=new NumHolder();
		savApiCaller.executeQueryPrepared(query, mrSetName, new ProcessResultSet() {
			public void process(ResultSet rs) throws Exception {
				// The value stays -1 when the result set is null or has no rows; otherwise the
				// last row's count wins.
				holder.number=-1;
				if (rs!=null)
				{
					while (rs.next())
					{
						int howMany=  rs.getInt(1);
						holder.number=howMany;
					}
				}
			}
		});

		return holder.number;

			}

	/**
	 * Translate the SPSS Open-access group type to pev variable type
	 *
	 * @param mrSetsData
	 * @return
	 * @throws Exception
	 */
	private static Variabletype getVarType(MrSetsData mrSetsData) throws Exception {
		//TODO: use constants if we can find them instead of magic #'s
		switch (mrSetsData.type)
		{
			// Code 0 maps to GROUP.
			case 0:
				return Variabletype.GROUP;
			case SPSS_MULTIPLE_CATEGORY:
				return Variabletype.MULTIPLE_CATEGORY;
			case SPSS_MULTIPLE_DICHOTOMY:
				return Variabletype.MULTIPLE_DICHOTOMY;
			default:
				{
					I18nText i18n = StringWorksBase.getI18nText(Locale.getDefault());
					// The short is passed as a number, so MessageFormat applies locale number
					// formatting, for example grouping separators on large codes.
					String error = MessageFormat.format(i18n.get("savapi/error/UnknownVariableType"), mrSetsData.type);
					throw new Exception(error);
				}
		}

	}

	static class BooleanHolder
	{
		Boolean has;
	}

	protected static boolean isInMrSets(SavApiCaller savApiCaller, String variableName) throws Exception
	{
		// doesTableExist is an exact, case-sensitive key lookup in the table-name map.
		boolean exists=savApiCaller.doesTableExist(MR_SETS_TABLE);
		if (!exists)
		{
			return false;
		}

		String query = "Select * from " +MR_SETS_TABLE +" where Name=?";
		final BooleanHolder has=new BooleanHolder();
		savApiCaller.executeQueryPrepared(query,variableName,new ProcessResultSet() {
			public void process(ResultSet rs) throws Exception {
				// Starts as false; the loop stops at the first row, so any matching row gives
				// true.
				has.has=false;
				if (rs!=null)
				{
					while (rs.next())
					{
						has.has=true;
						break;
					}
				}
			}
		});

		return has.has;
	}
	private static ArrayList<MrSetsData>executeGetMrSetsInfo(SavApiCaller savApiCaller) throws Exception
	{
		boolean exists=savApiCaller.doesTableExist(MR_SETS_TABLE);
		if (!exists)
		{
			return new ArrayList<MrSetsData>();
		}

		// Column order here must match the sequential reads in the callback.
		String query = "Select Name, Label, Type, TableId, NConstant, SConstant from " +MR_SETS_TABLE + " ";
		final ArrayList<MrSetsData> mrSetsHolder= new ArrayList<MrSetsData>();
		savApiCaller.executeQuery(query,new ProcessResultSet() {
			public void process(ResultSet rs) throws Exception {
				if (rs!=null)
				{
					while (rs.next())
					{
						MrSetsData mrSet= new MrSetsData();
						mrSetsHolder.add(mrSet);
						// Pre-incrementing num makes the first read use column 1, since JDBC
						// columns start at 1.
						int num=0;
						mrSet.name = rs.getString(++num);
						mrSet.label = rs.getString(++num);
						mrSet.type = rs.getShort(++num);
						mrSet.tableId= rs.getInt(++num);
						// getDouble returns 0 for SQL NULL, while getString returns null.
						mrSet.nConstant= rs.getDouble(++num);
						mrSet.sConstant= rs.getString(++num);
					}
				}
			}
		});

		return mrSetsHolder;

	}

	private static ArrayList<String>executeGetVariableNamesforMrSet(SavApiCaller savApiCaller,  int TableId) throws Exception
	{
		boolean exists=savApiCaller.doesTableExist(MR_SET_VARIABLES_TABLE);
		if (!exists)
		{
			return new ArrayList<String>();
		}

		// TableId is an int, so concatenating it inside quotes needs no escaping.
		String query = "Select VarName from " + MR_SET_VARIABLES_TABLE +" where TableId = '" + TableId + "'";
		final ArrayList<String> variableNamesHolder= new ArrayList<String>();
		savApiCaller.executeQuery(query,new ProcessResultSet() {
			public void process(ResultSet rs) throws Exception {
				if (rs!=null)
				{
					while (rs.next())
					{
						int num=0;
						String variableName = rs.getString(++num);
						variableNamesHolder.add(variableName);
					}
				}
			}
		});

		return variableNamesHolder;

	}
}
