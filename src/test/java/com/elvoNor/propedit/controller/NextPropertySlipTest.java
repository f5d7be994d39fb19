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

    // Slip 1: Next Property (MethodDown) from the file's first item moves to the second.
    @Test
    public void nextPropertyMovesFromTheFirstItem() throws Exception {
        Files.write(new File(host.dir, "abc.properties").toPath(), "a=1\nb=2\nc=3\n".getBytes());
        Editor editor = host.open("abc.properties").getEditor();
        HostFixture.edt(() -> editor.getCaretModel().moveToOffset(0));
        HostFixture.run("MethodDown", editor);
        assertEquals(4, (int) HostFixture.edt(() -> editor.getCaretModel().getOffset()));
    }
}
