/*
 * Parses properties text with PropertiesFileParser, runs inspect on the result, and then checks
 * the items, the error elements at given offsets, and the problems found. The first test's text
 * holds a duplicated key, a bad escape and a continued line; the second holds a backslash-space
 * inside a key.
 */
package com.elvoNor.propedit.structure;

import com.elvoNor.propedit.inspection.InspectionManager;
import com.elvoNor.propedit.inspection.ProblemDescriptor;
import com.elvoNor.propedit.structure.parser.PropertiesFileParser;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The parse job as PropertiesFileDocument runs it: parse, then inspect.
 */
public class PropertiesFileParserTest {

    @Test
    public void parseGivesItemsEscapeErrorsAndDuplicates() {
        // Lines in order: a comment, a=1, b=x\q with a bad escape, a second a=2, and long
        // continued onto a second line.
        String text = "# comment\na=1\nb=x\\q\na=2\nlong=one \\\n  two\n";
        PropertiesFile file = new PropertiesFileParser().parse(text);
        file.inspect();

        List items = file.getAlphabeticalItems();
        // Four items are expected (a twice, b and long), so the comment line is not counted as an
        // item.
        assertEquals(4, items.size());
        PropertyItem longItem = (PropertyItem) file.findPropertyItemWithName("long");
        // The continuation line belongs to long, so its text ends with "two".
        assertTrue(longItem.getText().endsWith("two"));

        int badEscape = text.indexOf("\\q");
        PropertyElement error = file.findElementAtOffsetOfType(badEscape, PropertyErrorElement.class);
        assertNotNull(error);
        // A key line with no escape has no error element.
        assertNull(file.findElementAtOffsetOfType(text.indexOf("a=1"), PropertyErrorElement.class));

        List problems = file.getProblems();
        // Both a items are reported, one problem each, and b and long get none.
        assertEquals(2, problems.size());
        for (int i = 0; i < problems.size(); i++) {
            PropertyElement name = ((ProblemDescriptor) problems.get(i)).getPropertyElement();
            assertEquals("a", name.getText());
            assertEquals("Duplicated property name", InspectionManager.getInstance().getProblemDescription(name));
        }
    }

    // A backslash-space is how a key holds a space; it is not a bad escape.
    @Test
    public void escapedSpaceInKeyIsNoError() {
        String text = "my\\ key=v\n";
        PropertiesFile file = new PropertiesFileParser().parse(text);
        file.inspect();
        PropertyItem item = (PropertyItem) file.getAlphabeticalItems().get(0);
        assertEquals("my\\ key", item.getName());
        // Offset 2 is the backslash in "my\ key".
        assertNull(file.findElementAtOffsetOfType(2, PropertyErrorElement.class));
    }
}
