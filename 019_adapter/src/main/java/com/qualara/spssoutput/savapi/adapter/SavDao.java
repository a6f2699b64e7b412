/*
 * Static query helpers that run SQL through a SavApiCaller and turn result rows into schema
 * objects. Each method hands the caller an anonymous ProcessResultSet that collects rows into a
 * local holder. The return value is built from that holder after the query returns. A null result
 * set is treated as zero rows.
 */
package com.qualara.spssoutput.savapi.adapter;

import com.qualara.pev.schema.CategoryType;
import com.qualara.pev.schema.CustomAttributesType;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * This class contains the static methods that handle SAVAPI functions.
 */
public class SavDao 
{
    private static Logger cv_logger = Logger.getLogger(SavDao.class);
    
    /*
     * Get the categories for a variable, reading at most maxNumber rows.
     */
    protected static CategoryType[] getCategories( String query, final int maxNumber, SavApiCaller savApiCaller ) throws Exception
    {
        final ArrayList<CategoryType> categoryHolder = new ArrayList<CategoryType>();
        savApiCaller.executeQuery( query,  new ProcessResultSet( ) {
            public void process( ResultSet rs ) throws Exception
            {
                if( rs != null )
                {
                    // The counter is raised before the check, so with maxNumber 2 the first two
                    // rows are kept and reading stops on the third; a maxNumber of 0 or less keeps
                    // none.
                    int i = 0;
                    while( rs.next() )
                    {
                        ++i;
                        if( i > maxNumber )
                        {
                            return;
                        }
                        CategoryType category = new CategoryType();
                        categoryHolder.add( category );
                        // String.valueOf turns a null first column into the text "null"; the label
                        // is stored as read, null included.
                        category.setId( String.valueOf( rs.getString(1) ) );
                        category.setLabel( rs.getString(2) );
                    }
                }
            }
        } );
        cv_logger.debug( "Retrieved " + categoryHolder.size() + " categories." );
        return categoryHolder.toArray( new CategoryType[categoryHolder.size()] );
    }

    protected static CustomAttributesType[] getCustomAttributes( String variableName, SavApiCaller savApiCaller ) throws Exception
    {
        // Files without a VarAttributes table give an empty array rather than an error.
        if( ! savApiCaller.doesTableExist("VarAttributes" ) )
        {
            cv_logger.debug( "VarAttributes table does not exist" ); // Just neglect to include them.
            return new CustomAttributesType[0];
        }
        
        // The variable name is bound as a parameter; attribute names are paired with their values
        // through the shared attribute table id.
        String query = "Select v.attributeName, a.value from varAttributes v, attributeValues a " +
            "where v.varName=? and v.attributeTableId=a.AttributeTableId" ;
        // Rows that share an attribute name are merged into one list, in row order.
        final HashMap<String,ArrayList<String>> attributesHolder = new HashMap<String,ArrayList<String>>();
        savApiCaller.executeQueryPrepared( query, variableName, new ProcessResultSet() {
            public void process( ResultSet rs ) throws Exception
            {
                if( rs != null )
                {
                    while( rs.next() )
                    {
                        String name = rs.getString(1);
                        String value = rs.getString(2);
                        ArrayList<String> values = attributesHolder.get( name );
                        if( values == null )
                        {
                            values = new ArrayList<String>();
                            attributesHolder.put( name, values );
                        }
                        values.add( value );
                    }
                }
            }
        } );
        
        cv_logger.debug( "Retrieved " + attributesHolder.size() + " attributes." );
        // The map's key order is used, so the order of the returned attributes is not fixed by the
        // query.
        CustomAttributesType[] attributes = new CustomAttributesType[attributesHolder.size()];
        Iterator<String> it = attributesHolder.keySet().iterator();
        int i=0;
        while( it.hasNext() )
        {
            String key = it.next();
            CustomAttributesType attribute = new CustomAttributesType();
            attribute.setName(key);
            ArrayList<String> values = attributesHolder.get(key);
            attribute.setValues( values.toArray( new String[values.size()]) );
            attributes[i] = attribute;
            i++;
        }
        return attributes;
    }
    
    static int getCount( String tableName, SavApiCaller savApiCaller ) throws Exception
    {
        String query = "Select count(*) from " + tableName ;
        // A one-element array lets the anonymous callback hand its count back, since a captured
        // local must be effectively final.
        final int[] numberHolder = new int[1];
        savApiCaller.executeQuery( query, new ProcessResultSet() {
            public void process( ResultSet rs ) throws Exception
            {
                // -1 marks a null result set or one without rows, and callers receive it as the
                // count.
                numberHolder[0] = -1;
                if( rs != null && rs.next() )
                {
                    numberHolder[0] = rs.getInt(1);
                }
            }
        } );
        
        return numberHolder[0];
    }
}
