/*
 * Ant filter reader that drops blocks of lines fenced by conditional comments whose condition does
 * not hold, and resolves pack placeholders in the lines it keeps. Three marker styles are
 * recognised: XML comments, '#' lines and '--' lines, each written as "[if cond]" … "[endif]".
 * read hands out one character at a time from a buffered line. When the buffer is empty, it pulls
 * lines, evaluates each begin marker through ConditionExpressionParser and skips false blocks.
 * Before each character is returned, every placeholder analyser rewrites the buffer using a lazily
 * built PackPropertiesParser.
 */
package com.velvafen.tsoc.cupid.ant.filters;

import com.velvafen.tsoc.cupid.ant.filters.packholder.IPackHolderAnalyser;
import com.velvafen.tsoc.cupid.ant.filters.packholder.PropertiesHolderAnalyser;
import com.velvafen.tsoc.cupid.ant.filters.packholder.SqlHolderAnalyser;
import com.velvafen.tsoc.cupid.ant.filters.packholder.XmlHolderAnalyser;
import com.velvafen.tsoc.cupid.ant.filters.packholder.parser.PackPropertiesParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.filters.BaseParamFilterReader;
import org.apache.tools.ant.filters.ChainableReader;

public class ConditionCommentsReader extends BaseParamFilterReader implements ChainableReader {
    /**
     * Static, so every reader instance shares the same marker styles and analysers.
     */
    private static Vector<ConditionComments> comments = new Vector<ConditionComments>();

    private static Vector<IPackHolderAnalyser> holderAnalysers = new Vector<IPackHolderAnalyser>();

    static {
        comments.add(new ConditionComments("^\\s*<!--\\s*\\[\\s*if\\s+(.+)\\s*\\]\\s*-->", "^\\s*<!--\\s*\\[\\s*endif\\s*\\]\\s*-->"));
        comments.add(new ConditionComments("^\\s*#\\s*\\[\\s*if\\s+(.+)\\s*\\]\\s*", "^\\s*#\\s*\\[\\s*endif\\s*\\]\\s*"));
        comments.add(new ConditionComments("^\\s*--\\s*\\[\\s*if\\s+(.+)\\s*\\]\\s*", "^\\s*--\\s*\\[\\s*endif\\s*\\]\\s*"));

        holderAnalysers.add(new XmlHolderAnalyser());
        holderAnalysers.add(new PropertiesHolderAnalyser());
        holderAnalysers.add(new SqlHolderAnalyser());
    }

    private String line;

    /**
     * Makes the default include and exclude lists get read from project properties only once per
     * reader.
     */
    private boolean readDefault = false;
    
    private String includeProperties;

    private String excludeProperties;

    private PackPropertiesParser parser;

    public ConditionCommentsReader() {
    }

    public ConditionCommentsReader(Reader in) {
        super(in);
    }

    private void setDefaultInExclude() {
        if (!readDefault) {
            // A non-blank project property replaces any list already set through the setter or
            // copied over by chain.
            String includeProperties = getProject().getProperty("cupid.condition_comments_reader.default.includes");
            if (includeProperties != null && includeProperties.trim().length() > 0) {
                setIncludeProperties(includeProperties);
            }
            String excludeProperties = getProject().getProperty("cupid.condition_comments_reader.default.excludes");
            if (excludeProperties != null && excludeProperties.trim().length() > 0) {
                setExcludeProperties(excludeProperties);
            }
            readDefault = true;
        }
    }

    public String getIncludeProperties() {
        return includeProperties;
    }

    public void setIncludeProperties(String includeProperties) {
        this.includeProperties = includeProperties;
    }

    public String getExcludeProperties() {
        return excludeProperties;
    }

    public void setExcludeProperties(String excludeProperties) {
        this.excludeProperties = excludeProperties;
    }

    public int read() throws IOException {
        setDefaultInExclude();
        // The parser is built on the first read unless the disable property is "true"; if it is
        // absent, Boolean.parseBoolean yields false and placeholders stay on. With base dir /proj,
        // deploy.version V and deploy.lang.uniform L, it reads /proj/pack/V.properties and
        // /proj/pack/L/V.properties.
        if (!Boolean.parseBoolean(getProject().getProperty("cupid.condition_comments_reader.packholder.disable")) && parser == null) {
            parser = new PackPropertiesParser(new File(getProject().getBaseDir().getPath() + File.separator
                + "pack" + File.separator + getProject().getProperty("deploy.version")  + ".properties"),
                new File(getProject().getBaseDir().getPath() + File.separator
                    + "pack" + File.separator + getProject().getProperty("deploy.lang.uniform") + File.separator + getProject().getProperty("deploy.version") + ".properties") );
        }
        // Stays -1 when input is exhausted, which signals end of stream to the caller.
        int ch = -1;
        if (line == null) {
            // fetch the next line, skipping blocks whose condition does not hold
            line = readLine();
            while (line != null) {
                for (ConditionComments comment : comments) {
                    Matcher matcher =  comment.condition_begin.matcher(line);
                    if (matcher.find()) {
                        ConditionExpressionParser condParser = new ConditionExpressionParser(getProject(),
                            matcher.group(1).trim(), includeProperties, excludeProperties);
                        // A false condition starts skipping at the begin line itself, so that line
                        // is dropped as well.
                        boolean skip = !condParser.judge();
                        // Counts nested begin markers of the same style inside the skipped block.
                        // For if A(false), if B, endif, endif, the count goes to 1 and then back
                        // to 0, and the second endif ends the skip.
                        int enclose = 0;
                        while (skip && line != null) {
                            if (comment.condition_end.matcher(line).find()) {
                                // matching end of the skipped block
                                if (enclose == 0) {
                                    // The end marker is dropped too; the null makes the outer loop
                                    // fetch a fresh line.
                                    line = null;
                                    break;
                                }
                                enclose--;
                            }
                            line = readLine();
                            if (line != null) {
                                if (comment.condition_begin.matcher(line).find()) {
                                    enclose++;
                                }
                            }
                        }
                        // Only the first marker style whose begin pattern matches is evaluated for
                        // a line.
                        break;
                    }
                }
                // A surviving line ends the search; when a condition holds, its begin marker line
                // is emitted unchanged, and so is the matching endif later.
                if (line != null) {
                    break;
                }
                line = readLine();
            }
            if (line != null) {
                // Re-entering read with a filled buffer takes the else branch and returns its
                // first character.
                return read();
            }
            return ch;
        } else {

            if (parser != null) {
                // Each analyser is re-applied until createHolder returns null, so a line with
                // several placeholders is rewritten one holder at a time.
                for (IPackHolderAnalyser analyser : holderAnalysers) {
                    IPackHolderAnalyser.IPackHolderParamAnalyser holder = analyser.createHolder(line);
                    do {
                        if (holder != null) {
                            line = holder.analyse(parser);
                            holder = analyser.createHolder(line);
                        }
                    } while (holder != null);
                }
            }
            // The first character is returned and the rest is kept; a null buffer makes the next
            // call fetch a new line.
            ch = line.charAt(0);
            if (line.length() == 1) {
                line = null;
            } else {
                line = line.substring(1);
            }
            return ch;
        }
    }

    /**
     * Each chained reader gets fresh state; include and exclude lists are handed on.
     */
    public Reader chain(Reader reader) {
        ConditionCommentsReader r = new ConditionCommentsReader(reader);
        r.setIncludeProperties(includeProperties);
        r.setExcludeProperties(excludeProperties);
        return r;
    }

    /**
     * Compiled begin and end patterns for one marker style; group 1 of the begin pattern captures
     * the condition text.
     */
    private static class ConditionComments {
        Pattern condition_begin;

        Pattern condition_end;

        public ConditionComments(String condition_begin, String condition_end) {
            this.condition_begin = Pattern.compile(condition_begin);
            this.condition_end = Pattern.compile(condition_end);
        }
    }

}
