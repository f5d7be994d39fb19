/*
 * Checks the MethodDown action, shown as Next Property, in a four-line file with a blank second
 * line. From the first item and from the blank line it moves to the next item, and it keeps moving
 * on.
 */
package com.elvoNor.propedit.controller;

import com.elvoNor.propedit.HostFixture;
import com.intellij.openapi.editor.Editor;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

public class NextPropertySlipTest {
    private HostFixture host = new HostFixture();

    @After
    public void tearDown() {
        host.dispose();
    }

    // Next Property (MethodDown) moves to the next item from the file's first
    // item and from a blank line, and on from there.
    @Test
    public void nextPropertyMovesFromTheFirstItemAndFromABlankLine() throws Exception {
        // "a=1" and its newline take offsets 0 to 3, the blank line is offset 4, "b" starts at 5
        // and "c" at 9.
        Files.write(new File(host.dir, "abc.properties").toPath(), "a=1\n\nb=2\nc=3\n".getBytes());
        Editor editor = host.open("abc.properties").getEditor();
        HostFixture.edt(() -> editor.getCaretModel().moveToOffset(0));
        HostFixture.run("MethodDown", editor);
        // From the first item at 0, the next item is b at 5.
        assertEquals(5, (int) HostFixture.edt(() -> editor.getCaretModel().getOffset()));
        // Offset 4 is the blank line, which must also move on to b.
        HostFixture.edt(() -> editor.getCaretModel().moveToOffset(4));
        HostFixture.run("MethodDown", editor);
        assertEquals(5, (int) HostFixture.edt(() -> editor.getCaretModel().getOffset()));
        HostFixture.run("MethodDown", editor);
        // Run again from b, the caret moves on to c at 9.
        assertEquals(9, (int) HostFixture.edt(() -> editor.getCaretModel().getOffset()));
    }
}
