package com.velvafen.tsoc.cupid.ant.filters;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.tools.ant.Project;
import org.junit.Before;
import org.junit.Test;

public class ConditionExpressionParserTest {
    private Project project;

    @Before
    public void setUp() {
        project = new Project();
        project.setProperty("v", "sas");
        project.setProperty("n", "5");
        project.setProperty("deploy.modules.parsed", "a,report,b");
        project.setProperty("deploy.modules.excludes", "b");
    }

    private boolean judge(String expr) {
        return judge(expr, null, null);
    }

    private boolean judge(String expr, String include, String exclude) {
        return new ConditionExpressionParser(project, expr, include, exclude).judge();
    }

    @Test
    public void everyOperator() {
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
        assertTrue(judge("n eq 5"));
        assertTrue(judge("n ne 4"));
        assertTrue(judge("n gt 4"));
        assertFalse(judge("n gt 5"));
        assertTrue(judge("n ge 5"));
        assertTrue(judge("n lt 6"));
        assertFalse(judge("n lt 5"));
        assertTrue(judge("n le 5"));
        assertFalse(judge("v eq 5"));
        assertTrue(judge("hasModule report"));
        assertFalse(judge("hasModule b"));
        assertFalse(judge("hasModule c"));
    }

    @Test
    public void listsNegationNullAndOr() {
        assertTrue(judge("missing = null"));
        assertFalse(judge("v = null"));
        assertFalse(judge("!v = sas"));
        assertTrue(judge("!v = sis"));
        assertTrue(judge("v = sis, n eq 5"));
        assertFalse(judge("v = sis, n eq 4"));
        assertTrue(judge("v = sis, n eq 5", "n", null));
        assertTrue(judge("v = sis", "n", null));
        assertTrue(judge("v = sis", null, "v"));
        assertFalse(judge("v = sis, n eq 4", null, "v"));
    }
}
