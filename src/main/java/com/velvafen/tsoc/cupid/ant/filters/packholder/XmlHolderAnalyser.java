/*
 * Recognises XML lines that begin with a <!-- [pack ...] --> placeholder and wraps them in an
 * XmlHolderParamAnalyser. Because the pattern is anchored with ^, an indented placeholder does not
 * match, the head is always empty and the tail is whatever follows the closing -->.
 */
package com.velvafen.tsoc.cupid.ant.filters.packholder;

import com.velvafen.tsoc.cupid.ant.filters.packholder.parser.PackPropertiesParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XmlHolderAnalyser implements IPackHolderAnalyser {

    private final static Pattern block = Pattern
            .compile("^<!--\\s*\\[\\s*pack((\\s+([^\\s]+)=([^\\s\\]]+))+)\\s*\\]\\s*-->");

    public IPackHolderParamAnalyser createHolder(String line) {
        if (line != null) {
            Matcher matcher = block.matcher(line);
            if (matcher.find()) {
                return new XmlHolderParamAnalyser(line.substring(0, matcher.start()), matcher.group(1), line
                        .substring(matcher.end()));
            }
        }

        return null;
    }

    public static class XmlHolderParamAnalyser extends IPackHolderParamAnalyser {

        public XmlHolderParamAnalyser(String head, String params, String tail) {
            super(head, params, tail);
        }

        public String analyse(PackPropertiesParser parser) {
            // With both key and default present, the placeholder becomes the parser's value for
            // key; otherwise the captured attribute text takes its place.
            if (key != null && defaultValue != null) {
                return head + parser.getParsedValue(key, defaultValue) + tail;
            }
            return head + params + tail;
        }

    }

}
