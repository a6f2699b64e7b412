package com.qualara.pev.internal.metadata.ws;

import com.qualara.pev.schema.CategoryQuery;
import com.qualara.pev.schema.CategoryType;
import com.qualara.pev.schema.CustomAttributesQuery;
import com.qualara.pev.schema.CustomAttributesType;
import com.qualara.pev.schema.MetadataQuery;
import com.qualara.pev.schema.QualifierMetaType;
import com.qualara.pev.schema.VariableMetaType;
import com.qualara.security.token.UserNameToken;

import java.util.Arrays;

/**
 * Stand-in for the metadata web-service framework (not in the commit): it loads a metadata engine by
 * its class name, gives it the caller's user name token and hands it the three queries about one data
 * file, printing what the engine answers.
 * Arguments: engine class, data file, variable name, user [password].
 */
public class MetadataEngineHost
{
    public static void main( String[] args ) throws Exception
    {
        if( args.length < 4 )
        {
            System.err.println( "usage: MetadataEngineHost engineClass dataFile variable user [password]" );
            System.exit( 2 );
        }
        MetadataEngineBase engine = (MetadataEngineBase) Class.forName( args[0] ).getDeclaredConstructor().newInstance();
        engine.setSecurityToken( new UserNameToken( args[3], args.length > 4 ? args[4] : "" ) );

        MetadataQuery metadataQuery = new MetadataQuery();
        metadataQuery.setLocation( args[1] );
        System.out.println( "Variables of " + args[1] + ":" );
        for( QualifierMetaType qualifier : engine.getAllVariableMetadata( metadataQuery ) )
        {
            for( VariableMetaType v : qualifier.getVariableMetaData() )
            {
                System.out.println( "  " + v.getName() + " \"" + v.getDisplayName() + "\" " + v.getVarType() + " "
                        + v.getDataType() + " " + v.getMeasurementLevel() + ", " + v.getNumberCategoriesExisting()
                        + " categories" );
            }
        }

        CategoryQuery categoryQuery = new CategoryQuery();
        categoryQuery.setLocation( args[1] );
        categoryQuery.setVariableName( args[2] );
        System.out.println( "Categories of " + args[2] + ":" );
        for( CategoryType c : engine.getAllCategories( categoryQuery ) )
        {
            System.out.println( "  " + c.getId() + " = " + c.getLabel() );
        }

        CustomAttributesQuery attributesQuery = new CustomAttributesQuery();
        attributesQuery.setLocation( args[1] );
        attributesQuery.setVariableName( args[2] );
        System.out.println( "Custom attributes of " + args[2] + ":" );
        for( CustomAttributesType a : engine.getCustomAttributes( attributesQuery ) )
        {
            System.out.println( "  " + a.getName() + " = " + Arrays.toString( a.getValues() ) );
        }
    }
}
