/*
 * Tests the versionproperties task, which merges each source properties file into the file of the
 * same name in destdir while keeping that file's comments, blank lines and key order; a destdir
 * that does not exist fails the build.
 */
package com.velvafen.tsoc.cupid.ant;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VersionPropertiesBuilderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mergesIntoDestinationKeepingItsLayout() throws Exception {
        File dir = tmp.getRoot();
        AntBuild.write(dir, "dest/a.properties", "# database settings\ndb.url=jdbc-old\n\n# the user\ndb.user=admin\n");
        AntBuild.write(dir, "src/a.properties", "db.url=jdbc-new\nnew.key=added\n");
        // db.url takes the source value in its old place under its comment, the blank line and
        // second comment stay, new.key is added at the end and no timestamp line appears.
        String merged = "# database settings\ndb.url=jdbc-new\n\n# the user\ndb.user=admin\nnew.key=added\n";
        String task = "<versionproperties destdir='dest'><fileset dir='src'/></versionproperties>";
        AntBuild.run(dir, task);
        assertEquals(merged, AntBuild.read(dir, "dest/a.properties"));
        // A second run on the same input must give the same file, so new.key and the comments are
        // not written twice.
        AntBuild.run(dir, task);
        assertEquals(merged, AntBuild.read(dir, "dest/a.properties"));
    }

    @Test(expected = BuildException.class)
    public void failsWithoutDestdir() throws Exception {
        File dir = tmp.getRoot();
        AntBuild.write(dir, "src/a.properties", "db.url=jdbc-new\n");
        // The folder missing is never created, so the task must raise a BuildException.
        AntBuild.run(dir, "<versionproperties destdir='missing'><fileset dir='src'/></versionproperties>");
    }
}
