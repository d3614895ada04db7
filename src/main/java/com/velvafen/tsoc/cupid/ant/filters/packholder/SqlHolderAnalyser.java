package com.velvafen.tsoc.cupid.ant.filters.packholder;

import com.velvafen.tsoc.cupid.ant.filters.packholder.parser.PackPropertiesParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlHolderAnalyser implements IPackHolderAnalyser {

    private final static Pattern block = Pattern
            .compile("^/[*]\\s*\\[\\s*pack((\\s+([^\\s]+)=([^\\s\\]]+))+)\\s*\\]\\s*[*]/");

    /**
     * The -- form must fill the whole line, so its tail is only the line break.
     */
    private final static Pattern comment = Pattern
            .compile("^--\\s*\\[\\s*pack((\\s+([^\\s]+)=([^\\s\\]]+))+)\\s*\\][ \\t]*$");

    public IPackHolderParamAnalyser createHolder(String line) {
        if (line != null) {
            Matcher matcher = block.matcher(line);
            // Both patterns start with ^, so an indented placeholder matches neither, and the head
            // passed on is always empty.
            if (!matcher.find()) {
                matcher = comment.matcher(line);
                if (!matcher.find()) {
                    return null;
                }
            }
            String param = matcher.group(1);
            String tail = line.substring(matcher.end());
            return new SqlHolderParamAnalyser(line.substring(0, matcher.start()), param, tail);
        }

        return null;
    }

    public static class SqlHolderParamAnalyser extends IPackHolderParamAnalyser {

        public SqlHolderParamAnalyser(String head, String params, String tail) {
            super(head, params, tail);
        }

        public String analyse(PackPropertiesParser parser) {
            // Only when both key and default were found is the value looked up with
            // getParsedValue; otherwise the captured attribute text stands in place of the
            // placeholder.
            if (key != null && defaultValue != null) {
                return head + parser.getParsedValue(key, defaultValue) + tail;
            }
            return head + params + tail;
        }

    }

}
