/*
 * Tests the condition-comments filter on xml, properties and sql files copied through it. Lines
 * between an [if ...] marker and its [endif], written as <!-- -->, # or -- comments, are kept with
 * their markers when the condition holds and removed otherwise. [pack key default] markers are
 * replaced by the key's value from pack/<deploy.version>.properties, or by the default when the
 * key is absent. Each test builds its files in a fresh temporary folder and compares the copied
 * text.
 */
package com.velvafen.tsoc.cupid.ant.filters;

import static org.junit.Assert.assertEquals;

import com.velvafen.tsoc.cupid.ant.AntBuild;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConditionCommentsReaderTest {
    /**
     * The filter named by class in a filterreader element, the form that takes no attributes.
     */
    private static final String READER = "<filterreader classname='com.velvafen.tsoc.cupid.ant.filters.ConditionCommentsReader'/>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String copy(String properties, String filter, String name, String text) throws Exception {
        File dir = tmp.getRoot();
        // The pack file for deploy.version sas; props.line's value is itself props.line=from_pack,
        // so a pack line in a properties file turns into a whole entry.
        AntBuild.write(dir, "pack/sas.properties", "xml.v=from_pack\nprops.line=props.line=from_pack\n");
        AntBuild.write(dir, "in/" + name, text);
        // deploy.version is set to sas ahead of any extra property, so every condition on it is
        // judged against sas.
        AntBuild.run(dir, "<property name='deploy.version' value='sas'/>" + properties
                + "<copy todir='out' overwrite='true'><fileset dir='in'/><filterchain>" + filter
                + "</filterchain></copy>");
        return AntBuild.read(dir, "out/" + name);
    }

    @Test
    public void dropsFalseBlocksAndFillsXmlPack() throws Exception {
        String out = copy("", READER, "a.xml", "<root>\n"
                + "<!-- [if deploy.version = sas] -->\nkept\n<!-- [endif] -->\n"
                + "<!-- [if deploy.version = other] -->\ndropped\n"
                + "<!-- [if deploy.version = sas] -->\ninner\n<!-- [endif] -->\nstill dropped\n<!-- [endif] -->\n"
                + "# [if deploy.version != sas]\nhash dropped\n# [endif]\n"
                + "-- [if deploy.version ~ sa]\nsql kept\n-- [endif]\n"
                + "  <a><!-- [pack key=\"xml.v\" default=\"d\"] --></a>\n</root>\n");
        // The sas block stays with its markers; the other block goes together with the sas block
        // nested in it and everything up to its own endif, so nesting is counted; != sas is false
        // and drops its block; ~ sa holds because sas contains sa; the pack comment inside <a>
        // becomes from_pack.
        assertEquals("<root>\n"
                + "<!-- [if deploy.version = sas] -->\nkept\n<!-- [endif] -->\n"
                + "-- [if deploy.version ~ sa]\nsql kept\n-- [endif]\n"
                + "  <a>from_pack</a>\n</root>\n", out);
    }

    @Test
    public void fillsPropertiesPack() throws Exception {
        String out = copy("", READER, "a.properties", "# [pack key=\"props.line\" default=\"props.line=fallback\"]\n"
                + "# [pack key=\"nokey\" default=\"fallback.line=used\"]\ntail=1\n");
        // props.line is found in the pack and gives its value; nokey is not, so its default is
        // used; both marker lines are replaced whole while tail=1 passes through.
        assertEquals("props.line=from_pack\nfallback.line=used\ntail=1\n", out);
    }

    @Test
    public void sqlLinePackKeepsLineBreak() throws Exception {
        String out = copy("", READER, "a.sql", "-- [pack key=\"sql.stmt\" default=\"SELECT_1;\"]\nSELECT 2;\n");
        // sql.stmt is not in the pack, so the default replaces the marker and the line break after
        // it stays.
        assertEquals("SELECT_1;\nSELECT 2;\n", out);
    }

    @Test
    public void chainedReaderKeepsExcludeProperties() throws Exception {
        String block = "<!-- [if deploy.version = other] -->\nkept-by-exclude\n<!-- [endif] -->\n";
        // With deploy.version in excludeProperties the condition on it is left out, so the false
        // block is kept with its markers; the nested conditioncomments form must pass the
        // attribute through.
        assertEquals(block, copy("", "<conditioncomments excludeProperties='deploy.version'/>", "a.xml", block));
    }

    @Test
    public void hasModuleWithOneModuleList() throws Exception {
        String text = "<!-- [if hasModule report] -->\nreport\n<!-- [endif] -->\n"
                + "<!-- [if hasModule audit] -->\naudit\n<!-- [endif] -->\n";
        // deploy.modules.parsed holds the single module report, so hasModule report holds and the
        // audit block is removed.
        String out = copy("<property name='deploy.modules.parsed' value='report'/>", READER, "a.xml", text);
        assertEquals("<!-- [if hasModule report] -->\nreport\n<!-- [endif] -->\n", out);
    }
}
