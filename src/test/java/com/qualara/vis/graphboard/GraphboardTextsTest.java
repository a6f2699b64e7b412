/*
 * Checks the Graphboard's three text catalogues: every key constant must have a non-empty text,
 * and message arguments must be filled into the texts.
 */
package com.qualara.vis.graphboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.template.TemplateInternationalization;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

public class GraphboardTextsTest {

    /**
     * Treats each public static String field of the class as a key, reads the key's value by
     * reflection and looks it up. Other public fields are skipped. The field's name is the failure
     * message, so a failing run names the key that has no text.
     */
    private static void everyKeyHasAText(Class<?> texts, java.util.function.Function<String, String> lookup) throws Exception {
        for (Field f : texts.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
                String text = lookup.apply((String) f.get(null));
                assertFalse(f.getName(), text.isEmpty());
            }
        }
    }

    @Test
    public void everyKeyOfTheGraphboardScreensHasAText() throws Exception {
        everyKeyHasAText(GraphboardInternationalization.class, GraphboardInternationalization::getLocalizedMessage);
        everyKeyHasAText(ActionInternationalization.class, ActionInternationalization::getLocalizedMessage);
        everyKeyHasAText(TemplateInternationalization.class, TemplateInternationalization::getLocalizedString);
    }

    @Test
    public void argumentsAreFilledIn() {
        // The argument replaces a placeholder in the text: "..." gives "Manage...", and "old"
        // appears inside the alert sentence.
        assertEquals("Manage...", GraphboardInternationalization.getLocalizedMessage("manage", new Object[] {"..."}));
        assertEquals("A template named old exists already.",
                ActionInternationalization.getLocalizedMessage("renameTemplateAlert", new Object[] {"old"}));
    }
}
