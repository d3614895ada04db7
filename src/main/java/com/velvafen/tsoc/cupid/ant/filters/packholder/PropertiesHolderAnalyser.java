package com.velvafen.tsoc.cupid.ant.filters.packholder;

import com.velvafen.tsoc.cupid.ant.filters.packholder.parser.PackPropertiesParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PropertiesHolderAnalyser implements IPackHolderAnalyser {

    /**
     * Matches a leading # [pack name=value ...] comment; the rest of the line, line break included,
     * becomes the tail.
     */
    private final static Pattern block = Pattern
            .compile("^#\\s*\\[\\s*pack((\\s+([^\\s]+)=([^\\s\\]]+))+)\\s*\\]");

    /**
     * Returns null for a null line or one without a leading pack comment; callers must check.
     */
    public IPackHolderParamAnalyser createHolder(String line) {
        if (line != null) {
            Matcher matcher = block.matcher(line);
            if (matcher.find()) {
                // group(1) keeps its leading whitespace, e.g. " key=\"a\" default=\"b\"".
                return new PropertiesHolderParamAnalyser(line.substring(0, matcher.start()), matcher.group(1), line
                        .substring(matcher.end()));
            }
        }

        return null;
    }

    public static class PropertiesHolderParamAnalyser extends IPackHolderParamAnalyser {

        public PropertiesHolderParamAnalyser(String head, String params, String tail) {
            super(head, params, tail);
        }

        public String analyse(PackPropertiesParser parser) {
            // key and default are both needed, or the parameters are written back as they were.
            if (key != null && defaultValue != null) {
                // The whole pack comment becomes the value; the tail keeps the line break, so "#
                // [pack ...]\n" becomes "value\n".
                return head + parser.getParsedValue(key, defaultValue) + tail;
            }
            return head + params + tail;
        }

    }

}
