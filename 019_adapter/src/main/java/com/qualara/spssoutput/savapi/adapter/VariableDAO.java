/*
 * Reads the Variables table through a SavApiCaller and converts each row into a VariableMetaType,
 * adding custom attributes and a capped set of categories per variable. getVariableMetadata drives
 * the flow: executeGetVariableInfo loads raw rows into VariableData, and getDataType,
 * convertMeasurementLevel and getSize map the raw codes. pullCategories then counts and reads each
 * variable's value label table through SavDao. getAllCategoriesforVariable looks up one variable's
 * label table by name and reads all of it. A table name that is null or the text "null" becomes an
 * empty string, meaning no categories.
 */
package com.qualara.spssoutput.savapi.adapter;

import com.qualara.language.I18nText;
import com.qualara.language.StringWorksBase;
import com.qualara.pev.schema.CategoryType;
import com.qualara.pev.schema.VariableMetaType;
import com.qualara.pev.schema.types.MeasurementLevel;
import com.qualara.pev.schema.types.PevDataType;
import com.qualara.pev.schema.types.Variabletype;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Utility methods for reading variable metadata and categories through SAVAPI.
 */
public class VariableDAO 
{
    /**
     * Sizes reported for numeric variables, whether real or integral.
     */
    static final int SPSS_INT_SIZE  = 8;
    static final int SPSS_REAL_SIZE = 8;
    
    private static Logger cv_logger = Logger.getLogger(VariableDAO.class);
    
    /**
     * One raw row of the Variables table, also reused as a holder for a single table name in
     * getCategoryTableName.
     */
    static class VariableData
    {
        String varName;
        String label;
        int format = 0;
        int width = 0;
        int decimals = 0;
        int measLevel = 0;
        int spssType = 0;
        String valueLabelTableName;
        
        /**
         * A type code of 0 marks a numeric variable, and any nonzero decimals count makes it real.
         */
        boolean isNumeric(){ return spssType == 0; }
        boolean isReal(){ return decimals != 0;}
        boolean isDate(){ return format>=20 && format <= 30;}
    }
    
    
    protected static CategoryType[] getLimitedCategories( String tableName, SavApiCaller savApiCaller, int maxNumber ) throws Exception
    {
        // Rows come back sorted ascending on the first column; SavDao keeps the first maxNumber of
        // them, reading column 1 as the id and column 2 as the label.
        String query = "Select * from " + tableName + " order by 1 ASC" ; 
        return SavDao.getCategories( query, maxNumber, savApiCaller );
    }
    
    protected static CategoryType[] getAllCategoriesforVariable(String variableName, SavApiCaller savApiCaller)
    throws Exception
    {
        String categoryTableName = getCategoryTableName( variableName, savApiCaller );
        // null means no Variables row matched the name, which is an error; an empty string means
        // the variable exists but has no value label table, so it has no categories.
        if( categoryTableName == null )
        {
            I18nText i18n = StringWorksBase.getI18nText(Locale.getDefault());
            String error = MessageFormat.format(i18n.get("savapi/error/variableNotFound"), variableName );
            throw new RemoteException( error );
        }
        if( categoryTableName.length()==0) { return new CategoryType[0]; }
        return getLimitedCategories(categoryTableName, savApiCaller, Integer.MAX_VALUE);
    }
    
    static class NumberHolder
    {
        Integer number;
    }
    
    protected static ArrayList<VariableData> executeGetVariableInfo(SavApiCaller savApiCaller) throws Exception 
    {
        // Position is selected so rows come back in Position order; its value is skipped when
        // reading.
        String query = "Select VarName, Label, Format, Width, Decimals, MeasLevel, Type, Position, ValueLabelTablename from Variables ORDER BY Position ";

        final ArrayList<VariableData> variableHolder = new ArrayList<VariableData>();
        savApiCaller.executeQuery( query,  new ProcessResultSet( ) {
            public void process( ResultSet rs ) throws Exception
            {
                if( rs != null )
                {
                    while( rs.next() )
                    {
                        VariableData variable = new VariableData();
                        variableHolder.add( variable );
                        // num tracks the column index, so each ++num must match the select list
                        // order; adding or moving a column means shifting these reads.
                        int num = 0;
                        variable.varName = rs.getString( ++num );
                        variable.label = rs.getString( ++num );
                        variable.format = rs.getInt( ++num );
                        variable.width = rs.getInt( ++num );
                        variable.decimals = rs.getInt( ++num );
                        variable.measLevel = rs.getInt( ++num );
                        variable.spssType = rs.getInt( ++num );
                        ++num; // Position is ignored.
                        variable.valueLabelTableName = rs.getString( ++num );
                        // A null column and the literal text "null" both become an empty table
                        // name, which pullCategories treats as having no categories.
                        if( variable.valueLabelTableName == null || "null".equals(variable.valueLabelTableName))
                        {
                            variable.valueLabelTableName = new String("");
                        }
                    }
                }
            }
        } );
        cv_logger.debug("Variables found");
        return variableHolder;
    } // executeGetVariableInfo
    
    private static String getCategoryTableName( String variableName, SavApiCaller savApiCaller ) throws Exception 
    {
        String query = "Select valueLabelTableName from Variables where VarName=?" ;
        // The table name stays null unless a row is found, which is how callers tell a missing
        // variable from one without labels.
        final VariableData variableData = new VariableData();
        
        savApiCaller.executeQueryPrepared( query, variableName, new ProcessResultSet() {
            public void process( ResultSet rs ) throws Exception
            {
                if( rs != null && rs.next() )
                {
                    variableData.valueLabelTableName = rs.getString(1);
                    if( variableData.valueLabelTableName == null || "null".equals( variableData.valueLabelTableName ) )
                    {
                        variableData.valueLabelTableName = "";
                    }
                }
            }
        } );
        return variableData.valueLabelTableName;
    }
        
    private static PevDataType getDataType( VariableData variableData )
    {
        if( variableData == null ) { return null; }
        
        // Decimals are checked before the date format, so a numeric variable with format 22 and
        // decimals 2 maps to DOUBLE, while format 22 with decimals 0 maps to DATE.
        if( variableData.isNumeric() )
        {
            if( variableData.isReal() )
            {
                return PevDataType.DOUBLE;
            }
            else
            {
                if( variableData.isDate() )
                {
                    return PevDataType.DATE;
                }
                else
                {
                    return PevDataType.INTEGER;
                }
            }
        }
        else
        {
            // A string variable in the date format range is also reported as DATE.
            if( variableData.isDate() )
            {
                return PevDataType.DATE;
            }
            else
            {
                return PevDataType.STRING;
            }
        }
    } // getDataType
    
    private static MeasurementLevel convertMeasurementLevel( int spssLevel )
    {
        /*
         * SAVAPI measurement levels: 0 = unknown, 1 = NOMINAL, 2 = ORDINAL, 3 = SCALE.
         */
        switch( spssLevel ) 
        {
        case 0: return null;
        case 1: return MeasurementLevel.NOMINAL;
        case 2: return MeasurementLevel.ORDINAL;
        case 3: return MeasurementLevel.SCALE;
        }
        // Any code outside 0 to 3 fails the whole metadata read with a localized
        // IllegalArgumentException.
        I18nText i18n = StringWorksBase.getI18nText( Locale.getDefault() );
        String error = MessageFormat.format( i18n.get("savapi/error/UnknownMeasurementLevel"),
                                             spssLevel );
        throw new IllegalArgumentException( error );
    }
    
    protected static int getSize( VariableData variableData )
    {
        if( variableData.isNumeric() )
        {
            if( variableData.isReal() )
            {
                return SPSS_REAL_SIZE;
            }
            else
            {
                return SPSS_INT_SIZE;
            }                
        }
        else
        {
            // For non-numeric variables the type code itself is returned as the size, so a row
            // with type 20 reports size 20.
            return variableData.spssType;
        }            
    }
    
    protected static ArrayList<VariableMetaType> getVariableMetadata( SavApiCaller savApiCaller ) throws Exception
    {
        ArrayList<VariableMetaType> result = new ArrayList<VariableMetaType>();
        
        ArrayList<VariableData> rawItems = executeGetVariableInfo(savApiCaller);
        
        VariableMetaType vm = null;
        // Each variable costs extra caller queries: one for its custom attributes and, when it has
        // a label table, one count and one category read.
        for( VariableData v : rawItems )
        {
            vm = new VariableMetaType();
            result.add(vm);
            // Build the variable meta data from the supplied meta data.
            vm.setVarType( Variabletype.SIMPLE_VARIABLE );
            vm.setDataType( getDataType( v ) );
            vm.setMeasurementLevel( convertMeasurementLevel( v.measLevel ) );
            vm.setDisplayName( v.label );
            vm.setName( v.varName );
            vm.setSize( getSize(v) );
            
            vm.setCustomAttributesSetInfo( savApiCaller.getCustomAttributesMeta(v.varName) );
            
            // Set up some categories if any are found.
            pullCategories( vm, v.valueLabelTableName, savApiCaller, SavApiCaller.MAX_CATEGORIES_TO_PULL );
        }
        
        return result;
    } // getVariableMetadata
    
    protected static void pullCategories( VariableMetaType v, String categoryTableName, SavApiCaller savApiCaller, int maxCount )
    throws Exception
    {
        // Set up some categories if any are found.
        if( categoryTableName != null &&  ! "null".equals(categoryTableName) && ! "".equals(categoryTableName) )
        {
            // getCount returns -1 for an empty result. That value is stored as the existing count
            // and, being below maxCount, also becomes numberToRead, so no categories are read.
            int count = SavDao.getCount( categoryTableName, savApiCaller );
            v.setNumberCategoriesExisting( count );
            
            // Reads the smaller of the count and the cap: a count of 3 with a cap of 10 reads 3
            // rows, and a count of 40 with a cap of 10 reads 10.
            int numberToRead = (count < maxCount ? count : maxCount );
            CategoryType[] categories = getLimitedCategories( categoryTableName, savApiCaller, numberToRead );
            v.setCategoriesRetrieved(categories);
        }
        else
        {
            // This branch reports zero existing categories and does not set categoriesRetrieved.
            v.setNumberCategoriesExisting( 0 );
        }
    } // pullCategories
} // class VariableDAO
