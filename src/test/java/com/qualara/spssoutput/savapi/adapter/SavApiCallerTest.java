/*
 * Checks the metadata that SavApiCaller reads from a survey file in the test resources. It
 * connects through the local PostgreSQL before each test and disconnects after. One test walks all
 * eight variables in order, checking data types, measurement levels, sizes, category labels,
 * custom attributes and the multiple response set at the last index. The other asks for categories
 * and attributes one variable at a time, including an unknown name that must fail with a
 * RemoteException naming it.
 */
package com.qualara.spssoutput.savapi.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qualara.pev.schema.CategoryType;
import com.qualara.pev.schema.CustomAttributesType;
import com.qualara.pev.schema.VariableMetaType;
import com.qualara.pev.schema.types.MeasurementLevel;
import com.qualara.pev.schema.types.MultipleResponseSetType;
import com.qualara.pev.schema.types.PevDataType;
import com.qualara.pev.schema.types.Variabletype;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The data side of the engine, against the data-file server stand-in on the local PostgreSQL. */
public class SavApiCallerTest {

    static final String SURVEY = new File("src/test/resources/savapi/survey.sql").getAbsolutePath();

    private SavApiCaller caller;

    @Before
    public void connect() throws Exception {
        caller = new SavApiCaller();
        caller.connect("127.0.0.1", "5432", false, false, "", "0", "0",
                "localhost", "80", false, "postgres", "", "Native", SURVEY);
    }

    @After
    public void disconnect() throws Exception {
        caller.disconnect();
    }

    /**
     * Renders each category as id=label, so the gender categories print as [1=male, 2=female].
     */
    private static List<String> labels(CategoryType[] categories) {
        List<String> labels = new ArrayList<String>();
        for (CategoryType c : categories) {
            labels.add(c.getId() + "=" + c.getLabel());
        }
        return labels;
    }

    @Test
    public void variablesThenSetsWithTypesCategoriesAndAttributes() throws Exception {
        List<VariableMetaType> vars = caller.getAllVariablesMeta();
        assertEquals(8, vars.size());
        // Indexes follow the order in which the file lists its variables; the set is the eighth
        // and last entry.
        VariableMetaType gender = vars.get(0), age = vars.get(1), income = vars.get(2), city = vars.get(3),
                interview = vars.get(4), set = vars.get(7);

        assertEquals("gender", gender.getName());
        assertEquals(PevDataType.INTEGER, gender.getDataType());
        assertEquals(MeasurementLevel.NOMINAL, gender.getMeasurementLevel());
        assertEquals(2, gender.getNumberCategoriesExisting());
        assertEquals("[1=male, 2=female]", labels(gender.getCategoriesRetrieved()).toString());

        assertEquals(PevDataType.DOUBLE, income.getDataType());
        // A variable without value labels reports zero categories, as income does.
        assertEquals(0, income.getNumberCategoriesExisting());
        assertEquals(PevDataType.STRING, city.getDataType());
        assertEquals(20, city.getSize());
        assertEquals(PevDataType.DATE, interview.getDataType());
        // The date variable carries no measurement level, so null is expected.
        assertNull(interview.getMeasurementLevel());

        assertEquals(MeasurementLevel.SCALE, age.getMeasurementLevel());
        CustomAttributesType[] attributes = age.getCustomAttributesSetInfo();
        assertEquals(2, attributes.length);
        // Attribute order is not relied on, so each attribute is matched by name: Source holds one
        // value and the other attribute holds two.
        for (CustomAttributesType a : attributes) {
            assertArrayEquals("Source".equals(a.getName()) ? new String[] { "census" }
                    : new String[] { "self-reported", "rounded down" }, a.getValues());
        }

        assertEquals("$brands", set.getName());
        assertEquals(Variabletype.MULTIPLE_DICHOTOMY, set.getVarType());
        // The set reports -1 as its size.
        assertEquals(-1, set.getSize());
        assertEquals(MultipleResponseSetType.MULTIPLE_DICHOTOMY, set.getMultipleResponseSetInfo().getSetType());
        // The counted value comes back as the string 1.0, and the member names come back in set
        // order.
        assertEquals("1.0", set.getMultipleResponseSetInfo().getValueToCount());
        assertArrayEquals(new String[] { "bought_a", "bought_b" }, set.getMultipleResponseSetInfo().getVariableNames());
        assertEquals("[1=Brand A, 2=Brand B]", labels(set.getCategoriesRetrieved()).toString());
    }

    @Test
    public void categoriesOfASetOfAVariableAndOfNoVariable() throws Exception {
        // Three cases in turn: a set name, a member variable, and a variable without labels. The
        // first two return labels; the last returns an empty array.
        assertEquals("[1=Brand A, 2=Brand B]", labels(caller.getAllCategoriesMeta("$brands")).toString());
        assertEquals("[0=no, 1=yes]", labels(caller.getAllCategoriesMeta("bought_b")).toString());
        assertEquals(0, caller.getAllCategoriesMeta("age").length);
        // An unknown name must raise a RemoteException whose message contains that name.
        try {
            caller.getAllCategoriesMeta("no_such_variable");
            fail("no error for an unknown variable");
        } catch (RemoteException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("no_such_variable"));
        }
        // gender has category labels but no custom attributes, so the array is empty.
        assertEquals(0, caller.getCustomAttributesMeta("gender").length);
    }
}
