/*
 * Runs Main with -c to zip a small tree and with -x to extract it, then compares the sorted list
 * of extracted files with what the include and exclude options allow. The tree holds .java and
 * .txt files at several depths, a directory named skip and an empty directory, and each file
 * contains its own relative path.
 */
package com.bellalio.commons.xcopy;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XcopyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String src, zip, out;

    @Before
    public void tree() throws Exception {
        src = tmp.newFolder("src").getPath();
        zip = new File(tmp.getRoot(), "src.zip").getPath();
        out = new File(tmp.getRoot(), "out").getPath();
        // File accepts "/" as a separator on every platform.
        String[] files = {"a.java", "a.txt", "sub/b.java", "sub/deep/c.java", "skip/d.java"};
        for (int i = 0; i < files.length; i++) {
            File f = new File(src, files[i]);
            f.getParentFile().mkdirs();
            FileWriter w = new FileWriter(f);
            w.write(files[i]);
            w.close();
        }
        // An empty directory, to check that a directory with no files survives the round trip.
        new File(src, "empty").mkdir();
    }

    /** Relative paths of the files under dir, sorted. */
    private String files(File dir, String base) {
        StringBuffer b = new StringBuffer();
        String[] names = dir.list();
        // list() gives names in no set order, so they are sorted for a stable string; directories
        // add only the files below them.
        Arrays.sort(names);
        for (int i = 0; i < names.length; i++) {
            File f = new File(dir, names[i]);
            b.append(f.isDirectory() ? files(f, base + names[i] + "/") : base + names[i] + ";");
        }
        return b.toString();
    }

    @Test
    public void createAndExtract() throws Exception {
        // -fi keeps only *.java files and -de leaves out the skip directory, so neither a.txt nor
        // skip/d.java goes into the zip.
        Main.main(new String[] {"-c", "-d", src, "-o", zip, "-fi", "*.java", "-de", "skip"});
        Main.main(new String[] {"-x", "-i", zip, "-d", out});
        assertEquals("a.java;sub/b.java;sub/deep/c.java;", files(new File(out), ""));
        // The empty directory comes through although the *.java filter matches nothing in it.
        assertTrue(new File(out, "empty").isDirectory());
        // without -d only the usage is shown
        Main.main(new String[] {"-x", "-i", zip});
    }

    /** On extract, a directory exclude also skips the files inside and below that directory. */
    @Test
    public void extractSkipsExcludedDirectories() throws Exception {
        Main.main(new String[] {"-c", "-d", src, "-o", zip});
        // Here everything is archived; on extract -de takes directories separated by colons,
        // dropping sub with deep below it and empty, and -fe drops a.txt.
        Main.main(new String[] {"-x", "-i", zip, "-d", out, "-de", "sub:empty", "-fe", "*.txt"});
        assertEquals("a.java;skip/d.java;", files(new File(out), ""));
    }
}
