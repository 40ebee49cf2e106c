/*
 * Tests the "update" command of SBRInst.main, which takes a URL and a path to a jnlp file and
 * unpacks the data.jar found in that file's folder into the folder named by the
 * com.dorroto.install.dir system property. Each test builds its own jar and folders under a
 * temporary folder, sets the property, and runs main directly. The tests cover a normal unpack, an
 * entry whose name leaves the install folder, and a missing jar.
 */
package com.dorroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SBRInstTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Takes alternating entry names and texts, so the count must be even; a name ending in "/"
     * with empty text gives a directory entry, as in the first test.
     */
    private File writeJar(File dir, String... namesAndTexts) throws Exception {
        File jar = new File(dir, "data.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return jar;
    }

    @Test
    public void unpacksDataJarBesideTheJnlpIntoTheInstallDir() throws Exception {
        File web = tmp.newFolder("web");
        File install = tmp.newFolder("install");
        writeJar(web, "conf/", "", "conf/radius.ini", "[Settings]\n");
        // The property is JVM-wide, so each test sets it again to its own folder.
        System.setProperty("com.dorroto.install.dir", install.getPath());
        // The jnlp file itself is never created; the test passes only because data.jar is looked
        // up in its folder.
        SBRInst.main(new String[] { "update", "http://localhost/app", new File(web, "sbr.jnlp").getPath() });
        assertEquals("[Settings]\n", new String(Files.readAllBytes(new File(install, "conf/radius.ini").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void refusesAnEntryOutsideTheInstallDir() throws Exception {
        File web = tmp.newFolder("web");
        File install = tmp.newFolder("install");
        writeJar(web, "../evil.txt", "x", "ok.txt", "y");
        System.setProperty("com.dorroto.install.dir", install.getPath());
        assertThrows(Exception.class,
            () -> SBRInst.main(new String[] { "update", "http://localhost/app", new File(web, "sbr.jnlp").getPath() }));
        // Nothing is written, neither beside the install folder nor the valid ok.txt inside it.
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        assertFalse(new File(install, "ok.txt").exists());
    }

    @Test
    public void failsWhenTheDataJarIsMissing() throws Exception {
        File web = tmp.newFolder("web");
        System.setProperty("com.dorroto.install.dir", tmp.newFolder("install").getPath());
        Exception e = assertThrows(Exception.class,
            () -> SBRInst.main(new String[] { "update", "http://localhost/app", new File(web, "sbr.jnlp").getPath() }));
        // The message names the jar's path beside the jnlp, as main would look for it.
        assertEquals("Could not unpack " + new File(web, "data.jar").getPath(), e.getMessage());
    }
}
