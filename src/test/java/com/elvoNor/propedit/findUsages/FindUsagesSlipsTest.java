/*
 * Calls PropertyFindUsagesCommand and SmartPropertyFindUsagesCommand directly, without the dialog,
 * and checks the usages they return in edge cases: a repeated run, a quoted XML token, a key that
 * is also part of a longer key, JSP as the only kind, and two keys in one Ant value. The kind
 * settings belong to the instance returned by PropertiesFileEditorComponent.getInstance() and are
 * not reset by the fixture. For that reason allKinds ticks every kind before each test, and the
 * JSP-only test calls it again in a finally block. files turns each UsageInfo into file@offset,
 * where the offset is the element's start plus the usage's startOffset, so tests can compare it
 * with indexOf on the written text.
 */
package com.elvoNor.propedit.findUsages;

import com.elvoNor.propedit.HostFixture;
import com.elvoNor.propedit.PropertiesFileEditorComponent;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class FindUsagesSlipsTest {
    private HostFixture host = new HostFixture();

    @Before
    public void allKinds() {
        // These settings outlast a single test, so each kind is switched on here rather than left
        // as an earlier test set it.
        FindUsagesSettings s = PropertiesFileEditorComponent.getInstance().getFindUsagesSettings();
        s.setJavaClassesEnabled(true);
        s.setXmlFilesEnabled(true);
        s.setAntScriptsEnabled(true);
        s.setPropertyFilesEnabled(true);
        s.setJspFilesEnabled(true);
    }

    @After
    public void tearDown() {
        host.dispose();
    }

    // A second run (a refreshed view) finds the same usages, not the non-Java ones twice.
    @Test
    public void repeatedSearchFindsTheSameUsages() {
        PropertyFindUsagesCommand command = new PropertyFindUsagesCommand(host.project(), "app.title");
        // The same command object runs twice with an empty element array, and only the number of
        // usages is compared.
        int first = HostFixture.edt(() -> command.execute(new PsiElement[0]).length);
        // A second run that added the non-Java usages again would return a larger count than the
        // first.
        assertEquals(first, (int) HostFixture.edt(() -> command.execute(new PsiElement[0]).length));
    }

    // Smart find usages finds an XML token that is the quoted name.
    @Test
    public void smartSearchFindsAQuotedXmlToken() throws Exception {
        // In <m><t>"app.title" the text <m><t> takes offsets 0 to 5, so offset 6 is the opening
        // quote: the expected usage starts at the quote, not at the name on offset 7.
        Files.write(new File(host.dir, "quoted.xml").toPath(), "<m><t>\"app.title\"</t></m>\n".getBytes());
        List<String> found = files(new SmartPropertyFindUsagesCommand(host.project(), "app.title", Arrays.asList("app.title")));
        assertTrue(found.toString(), found.contains("quoted.xml@6"));
    }

    // In a .properties file only a key at a line start counts, in both commands.
    @Test
    public void propertiesMatchesOnlyAtLineStart() throws Exception {
        // The letter x also occurs at offsets 4 and 5, inside the key xx; only offset 0, where x
        // is the whole key, is expected.
        Files.write(new File(host.dir, "lines.properties").toPath(), "x=1\nxx=2\n".getBytes());
        // inLines drops usages in the sample's other files, which the search also scans.
        assertEquals(Arrays.asList("lines.properties@0"), inLines(files(new PropertyFindUsagesCommand(host.project(), "x"))));
        assertEquals(Arrays.asList("lines.properties@0"), inLines(files(new SmartPropertyFindUsagesCommand(host.project(), "x", Arrays.asList("x")))));
    }

    // With JSP the only kind checked, both commands still scan the JSP files.
    @Test
    public void jspAloneIsEnoughToScanJspFiles() {
        FindUsagesSettings s = PropertiesFileEditorComponent.getInstance().getFindUsagesSettings();
        // Four kinds are switched off here; JSP stays on from allKinds.
        s.setJavaClassesEnabled(false);
        s.setXmlFilesEnabled(false);
        s.setAntScriptsEnabled(false);
        s.setPropertyFilesEnabled(false);
        try {
            // Only the two index.jsp usages remain, as absolute offsets into that file.
            assertEquals(Arrays.asList("index.jsp@141", "index.jsp@198"), files(new PropertyFindUsagesCommand(host.project(), "app.title")));
            assertEquals(Arrays.asList("index.jsp@141", "index.jsp@198"), files(new SmartPropertyFindUsagesCommand(host.project(), "app.title", Arrays.asList("app.title"))));
        } finally {
            // This runs in finally, so a failed assertion does not leave four kinds switched off
            // for later tests.
            allKinds();
        }
    }

    // Two checked keys in one Ant value are both found, whatever their order in the list.
    @Test
    public void smartSearchFindsEveryCheckedKeyInAnAntValue() throws Exception {
        String ant = "<project><echo message=\"${app.title} ${app.menu.help}\"/></project>\n";
        Files.write(new File(host.dir, "two.xml").toPath(), ant.getBytes());
        // The keys are listed in the opposite order to their places in the value, and the search
        // term is just the prefix "app.".
        List<String> found = files(new SmartPropertyFindUsagesCommand(host.project(), "app.", Arrays.asList("app.menu.help", "app.title")));
        // Usages in other files are dropped, so only the two in two.xml are compared.
        found.removeIf(u -> !u.startsWith("two.xml@"));
        // The expected list is in file order, with ${app.title} before ${app.menu.help}, whatever
        // the order of the key list.
        assertEquals(Arrays.asList("two.xml@" + ant.indexOf("${app.title}"), "two.xml@" + ant.indexOf("${app.menu.help}")), found);
    }

    /** Each usage as file@absolute start offset. */
    private static List<String> files(PropertyFindUsagesCommand command) {
        return HostFixture.edt(() -> {
            List<String> result = new ArrayList<>();
            for (UsageInfo u : command.execute(new PsiElement[0])) {
                PsiElement e = u.getElement();
                // startOffset is relative to the element, so adding the element's own start gives
                // the offset in the whole file.
                result.add(e.getContainingFile().getName() + "@" + (e.getTextRange().getStartOffset() + u.startOffset));
            }
            return result;
        });
    }

    private static List<String> inLines(List<String> usages) {
        // removeIf changes the given list in place, and that same list is returned.
        usages.removeIf(u -> !u.startsWith("lines.properties@"));
        return usages;
    }
}
