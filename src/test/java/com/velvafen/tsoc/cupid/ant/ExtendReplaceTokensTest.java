/*
 * Tests the token-replacing filter reader: @name@ tokens are filled from project properties and
 * unknown tokens stay as written, both when a copy filterchain names the reader by class and when
 * Ant assembles it from a FilterChain; setting a disable property leaves every token untouched.
 */
package com.velvafen.tsoc.cupid.ant;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.util.Vector;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.filters.util.ChainReaderHelper;
import org.apache.tools.ant.types.FilterChain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExtendReplaceTokensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes in.txt with one known and one unknown token, sets who to World plus any extra
     * property elements, copies through the given filter and returns out.txt, so each test varies
     * only the properties and the filter.
     */
    private String copy(String properties, String filter) throws Exception {
        File dir = tmp.getRoot();
        AntBuild.write(dir, "in.txt", "name is @who@, @unknown@\n");
        AntBuild.run(dir, "<property name='who' value='World'/>" + properties
                + "<copy file='in.txt' tofile='out.txt' overwrite='true'><filterchain>" + filter + "</filterchain></copy>");
        return AntBuild.read(dir, "out.txt");
    }

    @Test
    public void replacesTokensWithProjectProperties() throws Exception {
        assertEquals("name is World, @unknown@\n",
                copy("", "<filterreader classname='com.velvafen.tsoc.cupid.ant.ExtendReplaceTokens'/>"));
    }

    /** As Ant chains the reader of a filterchain element (typedef form). */
    @Test
    public void replacesTokensWhenChained() throws Exception {
        Project project = new Project();
        project.setProperty("who", "World");
        FilterChain chain = new FilterChain();
        // The reader wraps an empty reader; the helper has to chain it over the primary reader
        // below, so its own input never reaches the result.
        chain.add(new ExtendReplaceTokens(new StringReader("")));
        Vector<FilterChain> chains = new Vector<FilterChain>();
        chains.add(chain);
        ChainReaderHelper helper = new ChainReaderHelper();
        // Without the project on the helper the chained reader would have no who property to fill
        // @who@ with.
        helper.setProject(project);
        helper.setPrimaryReader(new StringReader("name is @who@"));
        helper.setFilterChains(chains);
        assertEquals("name is World", new BufferedReader(helper.getAssembledReader()).readLine());
    }

    @Test
    public void disablePropertyLeavesTokens() throws Exception {
        // With cupid.extend_replace_token.disable set to true the output equals the input, @who@
        // included.
        assertEquals("name is @who@, @unknown@\n",
                copy("<property name='cupid.extend_replace_token.disable' value='true'/>",
                        "<filterreader classname='com.velvafen.tsoc.cupid.ant.ExtendReplaceTokens'/>"));
    }
}
