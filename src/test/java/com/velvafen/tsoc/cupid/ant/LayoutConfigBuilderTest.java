/*
 * Tests the layout configuration: a widgets file gives each widget base attributes and overrides
 * per version and os, the task writes each widget's merged attributes for the chosen version and
 * os to version-widgets.xml, and LayoutConfig chooses among overrides by a fixed precedence.
 */
package com.velvafen.tsoc.cupid.ant;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LayoutConfigBuilderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesWidgetsOfVersionAndOs() throws Exception {
        File dir = tmp.getRoot();
        AntBuild.write(dir, "conf/versionWidgets.xml", "<widgets><widget id='w1'><attributes width='10' height='20'/>"
                + "<version name='sim'><attributes height='30'/></version>"
                + "<version name='sas' os='linux'><attributes height='40'/></version></widget></widgets>");
        // os is given as Linux while the file says linux, so the match must not depend on case;
        // out is made first with mkdir.
        AntBuild.run(dir, "<mkdir dir='out'/><layoutconfig version='sas' os='Linux' srcPath='${basedir}/conf/' destPath='${basedir}/out/'/>");
        // height 40 comes from the sas with linux override, beating 30 from sim and 20 from the
        // base, while width 10 stays from the base; the line is indented eight spaces and followed
        // by a blank line.
        assertEquals("        <widget id=\"w1\" height=\"40\" width=\"10\" />\n\n",
                AntBuild.read(dir, "out/version-widgets.xml"));
    }

    @Test(expected = BuildException.class)
    public void failsWithoutVersionWidgets() throws Exception {
        File dir = tmp.getRoot();
        // Nothing is written to conf, so without versionWidgets.xml the build has to fail.
        AntBuild.run(dir, "<layoutconfig version='sas' srcPath='${basedir}/conf/' destPath='${basedir}/'/>");
    }

    /** Version and os first, then sim and os, then the version alone, then sim alone. */
    @Test
    public void picksAttributesInOrder() throws Exception {
        String sasLinux = "<version name='sas' os='linux'><attributes pick='sas+os'/></version>";
        String simLinux = "<version name='sim' os='linux'><attributes pick='sim+os'/></version>";
        String sas = "<version name='sas'><attributes pick='sas'/></version>";
        String sim = "<version name='sim'><attributes pick='sim'/></version>";
        // Each widget lacks the most specific override of the one before: a has all four, b lacks
        // sas with os, c lacks both os overrides and d has only sim, so config i shows level i of
        // the precedence.
        File file = AntBuild.write(tmp.getRoot(), "versionWidgets.xml", "<widgets>"
                + "<widget id='a'>" + sim + sas + simLinux + sasLinux + "</widget>"
                + "<widget id='b'>" + sim + sas + simLinux + "</widget>"
                + "<widget id='c'>" + sim + sas + "</widget>"
                + "<widget id='d'>" + sim + "</widget></widgets>");
        LayoutConfig config = new LayoutConfig();
        // Called directly, without Ant, with the os already lowercase.
        config.init(file, "sas", "linux");
        // Configs come back in the order the widgets are listed, so index 0 is a and index 3 is d.
        List<Map<String, String>> configs = config.getConfigs();
        assertEquals("sas+os", configs.get(0).get("pick"));
        assertEquals("sim+os", configs.get(1).get("pick"));
        assertEquals("sas", configs.get(2).get("pick"));
        assertEquals("sim", configs.get(3).get("pick"));
    }
}
