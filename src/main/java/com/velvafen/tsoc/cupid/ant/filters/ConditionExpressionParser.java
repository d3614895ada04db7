/*
 * Evaluates the condition text taken from a conditional comment. The text is split into clauses of
 * an optional property name, an operator from JudgerFactory and a value word, separated by commas.
 * Each clause that passes the include and exclude filters is judged against the project's current
 * property value. Judged results are OR-ed, and evaluation stops at the first true one. A leading
 * "!" negates the combined result, and a condition with no judged clause counts as true.
 */
package com.velvafen.tsoc.cupid.ant.filters;

import com.velvafen.tsoc.cupid.ant.filters.judge.Judger;
import com.velvafen.tsoc.cupid.ant.filters.judge.JudgerFactory;
import com.velvafen.tsoc.cupid.ant.filters.judge.ProjectPropertiesJudger;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.Project;

public class ConditionExpressionParser {
    private static Pattern pattern;

    static {
        StringBuilder sb = new StringBuilder();
        for (String opr : JudgerFactory.oprs()) {
            if (sb.length() > 0) {
                sb.append("|");
            }
            sb.append(opr);
        }
        // The operator names are joined with "|" unescaped, so each name acts as a regex fragment.
        // Group 1 is the optional property name (word characters and dots), group 3 a single word
        // value, and each clause ends at a comma or at the end of the text.
        pattern =  Pattern.compile("([\\w\\.]*\\s+)?(" + sb.toString() + ")\\s+(\\w+)\\s*(,|$)");
    }
    private String expr;

    private Project project;

    private Set<String> includeProperties;

    private Set<String> excludeProperties;

    public ConditionExpressionParser(Project project, String expr, String includeProperties, String excludeProperties) {
        this.project = project;
        this.expr = expr.trim();
        setIncludeProperties(includeProperties);
        setExcludeProperties(excludeProperties);
    }

    /**
     * Comma-separated names are trimmed into a set; null or blank input leaves the field as it
     * was.
     */
    public void setIncludeProperties(String includeProperties) {
        if (includeProperties != null && includeProperties.trim().length() > 0) {
            this. includeProperties = new HashSet<String>();
            for (String prop : includeProperties.split(","))  {
                this.includeProperties.add(prop.trim());
            }
        }
    }

    public void setExcludeProperties(String excludeProperties) {
        if (excludeProperties != null && excludeProperties.trim().length() > 0) {
            this. excludeProperties = new HashSet<String>();
            for (String prop : excludeProperties.split(","))  {
                this. excludeProperties.add(prop.trim());
            }
        }
    }

    public boolean judge() {
        Boolean result = null;
        Matcher matcher = pattern.matcher(expr);
        while (matcher.find()) {
            String exp = matcher.group(1);
            if (exp != null) {
                exp = exp.trim();
            }
            String opr = matcher.group(2);
            String value = matcher.group(3);
            boolean doJudge = true;
            // A non-empty include list limits judging to the listed names; a clause without a name
            // has a null exp, which no entry matches, so it is not judged.
            if (includeProperties != null && !includeProperties.isEmpty()) {
                doJudge = includeProperties.contains(exp);
            }
            if (excludeProperties != null && !excludeProperties.isEmpty()) {
                // Exclusion wins: a name on both lists is not judged.
                doJudge = excludeProperties.contains(exp) ? false : doJudge;
            }
            if (doJudge) {
                Hashtable properties = project.getProperties();
                // From here on exp holds the property's value rather than its name; it is null
                // when there was no name or the project lacks the property.
                exp = (exp != null && properties.containsKey(exp)) ? (String) properties.get(exp) : null;
                // the results of all judged conditions are OR-ed
                if (result == null) {
                    // Set only once some clause is judged, so a null result at the end means every
                    // clause was filtered out.
                    result = false;
                }
                Judger judger = JudgerFactory.get(opr);
                if (judger instanceof ProjectPropertiesJudger) {
                    ((ProjectPropertiesJudger) judger).setProperties(properties);
                }
                // A value written as "null" in any case is passed to the judger as a real null.
                result = result || judger.judge(exp, value.equalsIgnoreCase("null") ? null : value);
                if (result) {
                    break;
                }
            }
        }
        
        // For "!p OP v" where that clause judges true, the combined true becomes false and the
        // caller skips the block; with nothing judged, true keeps the block.
        return result == null ? true : (expr.startsWith("!") ? !result : result);
    }
}
