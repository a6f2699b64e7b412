package com.qualara.spssoutput.savapi.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qualara.configsys.Configuration;
import com.qualara.pev.internal.metadata.ws.MetadataEngineBase;
import com.qualara.pev.schema.CategoryQuery;
import com.qualara.pev.schema.CategoryType;
import com.qualara.pev.schema.CustomAttributesQuery;
import com.qualara.pev.schema.CustomAttributesType;
import com.qualara.pev.schema.MetadataQuery;
import com.qualara.pev.schema.QualifierMetaType;
import com.qualara.security.token.UserNameToken;

import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The engine as the metadata framework drives it, with the settings of src/test/resources/savapi. */
public class SavApiEngineTest {

    private static final String PORT_OVERRIDE = "savapi.datafile.server.port.override";

    private MetadataEngineBase engine;

    /** The settings are read anew on the next lookup. */
    private static void readSettings() {
        // Resetting drops the cached settings, and the property names the file they are reloaded
        // from on the next lookup.
        Configuration.resetForUnitTests();
        System.setProperty(Configuration.FILE_BASED_PROPERTY_NAME, "src/test/resources/savapi/configuration.xml");
    }

    @Before
    public void loadEngine() throws Exception {
        readSettings();
        // Created by reflection through the public no-argument constructor, so the test depends
        // only on the base type.
        engine = (MetadataEngineBase) Class.forName("com.qualara.spssoutput.savapi.adapter.SavApiEngine")
                .getDeclaredConstructor().newInstance();
        engine.setSecurityToken(new UserNameToken("postgres", ""));
    }

    @After
    public void forgetSettings() {
        System.clearProperty(PORT_OVERRIDE);
        Configuration.resetForUnitTests();
    }

    @Test
    public void answersTheThreeQueriesAboutADataFile() throws Exception {
        MetadataQuery metadata = new MetadataQuery();
        metadata.setLocation("file://" + SavApiCallerTest.SURVEY);
        // One qualifier for the single file, holding all eight variables.
        QualifierMetaType[] qualifiers = engine.getAllVariableMetadata(metadata);
        assertEquals(1, qualifiers.length);
        assertEquals(8, qualifiers[0].getVariableMetaData().length);

        CategoryQuery categories = new CategoryQuery();
        categories.setLocation(SavApiCallerTest.SURVEY);
        categories.setVariableName("gender");
        CategoryType[] genders = engine.getAllCategories(categories);
        assertEquals("male", genders[0].getLabel());
        assertEquals("female", genders[1].getLabel());

        CustomAttributesQuery attributes = new CustomAttributesQuery();
        attributes.setLocation(SavApiCallerTest.SURVEY);
        attributes.setVariableName("age");
        CustomAttributesType[] ageAttributes = engine.getCustomAttributes(attributes);
        assertEquals(2, ageAttributes.length);
    }

    @Test
    public void connectsAsOftenAsTheRetryCountSays() throws Exception {
        // Port 1 is expected to refuse the connection. The settings are read again after the
        // property is set so the override takes effect. The message must report exactly one
        // attempt, matching the retry count in the settings file.
        System.setProperty(PORT_OVERRIDE, "1");
        readSettings();
        CategoryQuery query = new CategoryQuery();
        query.setLocation(SavApiCallerTest.SURVEY);
        query.setVariableName("gender");
        try {
            engine.getAllCategories(query);
            fail("connected to a closed port");
        } catch (SQLException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("127.0.0.1:1] after 1 attempt(s)"));
        }
    }

    @Test
    public void readsAFileWhoseNameHoldsAPlusSign() throws Exception {
        // The URI from toURI keeps the plus sign as it is, and the engine must open the file under
        // that exact name.
        File file = new File(Files.createTempDirectory("savapi").toFile(), "survey+1.sql");
        // The directory is registered before the file, so at JVM exit the file, registered last,
        // is deleted first and the now-empty directory after it.
        file.getParentFile().deleteOnExit();
        file.deleteOnExit();
        Files.copy(new File(SavApiCallerTest.SURVEY).toPath(), file.toPath());
        MetadataQuery metadata = new MetadataQuery();
        metadata.setLocation(file.toURI().toString());
        assertEquals(8, engine.getAllVariableMetadata(metadata)[0].getVariableMetaData().length);
    }
}
