/*
 * Calls ConditionExpressionParser.judge directly on expressions against a project with fixed
 * properties, covering each operator, null, negation, comma lists and the include and exclude
 * lists, and checks that JudgerFactory finds its judgers when loaded from a folder whose path
 * holds a space.
 */
package com.velvafen.tsoc.cupid.ant.filters;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velvafen.tsoc.cupid.ant.filters.judge.JudgerFactory;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.apache.tools.ant.Project;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConditionExpressionParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Project project;

    @Before
    public void setUp() {
        // v is a string, n a number, deploy.modules.parsed lists a, report and b, and b is also in
        // deploy.modules.excludes.
        project = new Project();
        project.setProperty("v", "sas");
        project.setProperty("n", "5");
        project.setProperty("deploy.modules.parsed", "a,report,b");
        project.setProperty("deploy.modules.excludes", "b");
    }

    private boolean judge(String expr) {
        return judge(expr, null, null);
    }

    /**
     * include and exclude are comma lists of property names, passed through as given; null means
     * no list.
     */
    private boolean judge(String expr, String include, String exclude) {
        return new ConditionExpressionParser(project, expr, include, exclude).judge();
    }

    @Test
    public void everyOperator() {
        // = and != compare whole values, ~ tests containment and ~i does so ignoring case; ::
        // holds for sas but not sa.
        assertTrue(judge("v = sas"));
        assertFalse(judge("v = sis"));
        assertTrue(judge("v != sis"));
        assertFalse(judge("v != sas"));
        assertTrue(judge("v ~ as"));
        assertFalse(judge("v !~ as"));
        assertTrue(judge("v ~i AS"));
        assertFalse(judge("v !~i AS"));
        assertTrue(judge("v :: sas"));
        assertFalse(judge("v :: sa"));
        assertTrue(judge("v !:: sa"));
        // eq to le compare as numbers: 5 gt 4 holds, 5 gt 5 does not, and v eq 5 is false because
        // sas is not a number.
        assertTrue(judge("n eq 5"));
        assertTrue(judge("n ne 4"));
        assertTrue(judge("n gt 4"));
        assertFalse(judge("n gt 5"));
        assertTrue(judge("n ge 5"));
        assertTrue(judge("n lt 6"));
        assertFalse(judge("n lt 5"));
        assertTrue(judge("n le 5"));
        assertFalse(judge("v eq 5"));
        // hasModule needs the module listed and not excluded: report holds, b is listed but
        // excluded, c is not listed.
        assertTrue(judge("hasModule report"));
        assertFalse(judge("hasModule b"));
        assertFalse(judge("hasModule c"));
    }

    @Test
    public void listsNegationNullAndOr() {
        // null stands for an unset property; a leading ! negates the condition; a comma joins
        // conditions so the list holds if any one holds.
        assertTrue(judge("missing = null"));
        assertFalse(judge("v = null"));
        assertFalse(judge("!v = sas"));
        assertTrue(judge("!v = sis"));
        assertTrue(judge("v = sis, n eq 5"));
        assertFalse(judge("v = sis, n eq 4"));
        // Conditions on properties outside include, or inside exclude, are left out, and an empty
        // list holds: v = sis with exclude v holds, while v = sis, n eq 4 with exclude v keeps
        // only n eq 4 and fails.
        assertTrue(judge("v = sis, n eq 5", "n", null));
        assertTrue(judge("v = sis", "n", null));
        assertTrue(judge("v = sis", null, "v"));
        assertFalse(judge("v = sis, n eq 4", null, "v"));
        assertTrue(judge("v = sis, n eq 5", "v, n", null));
        assertTrue(judge("v = sis", null, "n, v"));
    }

    @Test
    public void judgersLoadFromClassFolderWithSpace() throws Exception {
        // Copies the compiled classes of the judger package into folder a b, whose URL carries the
        // space as %20.
        String pkg = JudgerFactory.class.getPackage().getName().replace('.', '/');
        Path classes = new File(JudgerFactory.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath();
        Path copy = tmp.newFolder("a b").toPath();
        Files.createDirectories(copy.resolve(pkg));
        for (File f : classes.resolve(pkg).toFile().listFiles()) {
            Files.copy(f.toPath(), copy.resolve(pkg).resolve(f.getName()), StandardCopyOption.REPLACE_EXISTING);
        }
        // The parent is the platform class loader, so JudgerFactory and its judgers come from the
        // copy and not from the test class path.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {copy.toUri().toURL()}, ClassLoader.getPlatformClassLoader())) {
            Class<?> factory = loader.loadClass(JudgerFactory.class.getName());
            // get must return a judger for hasModule, so the factory has to find its classes under
            // the path with the space.
            assertNotNull(factory.getMethod("get", String.class).invoke(null, "hasModule"));
        }
    }
}
