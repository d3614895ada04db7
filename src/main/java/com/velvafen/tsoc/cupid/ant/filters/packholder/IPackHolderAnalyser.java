/*
 * Defines how a line carrying a pack placeholder is recognised and rewritten. createHolder returns
 * a parameter analyser for a matching line, or null for any other line. The analyser keeps the
 * line split into head, params and tail. Its constructor runs init, which pulls key, default and
 * any other attributes out of params, and analyse then rebuilds the line using a
 * PackPropertiesParser.
 */
package com.velvafen.tsoc.cupid.ant.filters.packholder;

import com.velvafen.tsoc.cupid.ant.filters.packholder.parser.PackPropertiesParser;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public interface IPackHolderAnalyser {

    public abstract static class IPackHolderParamAnalyser {

        /**
         * Each attribute needs whitespace before it and a double-quoted value without '"' or ']';
         * for example ' key="db.url" default="x" mode="y"' sets key db.url and default x, and puts
         * mode=y in extKeyValues.
         */
        private static final Pattern pattern = Pattern.compile("\\s+([^\\s]+)=\"([^\"\\]]+)\"");

        protected String head;

        protected String params;

        protected String tail;

        protected String key;

        protected String defaultValue;

        protected Map<String, String> extKeyValues = new HashMap<String, String>();

        public IPackHolderParamAnalyser(String head, String params, String tail) {
            this.head = head;
            this.params = params;
            this.tail = tail;

            // init runs after the field initialisers, so extKeyValues already exists, but a
            // subclass's own fields are not yet set if it overrides init.
            init();
        }

        protected void init() {
            Matcher matcher = pattern.matcher(params);
            while (matcher.find()) {
                String name = matcher.group(1);
                String value = matcher.group(2);
                if (name.equals("key")) {
                    this.key = value;
                } else if (name.equals("default")) {
                    this.defaultValue = value;
                } else {
                    extKeyValues.put(name, value);
                }
            }
        }

        public abstract String analyse(PackPropertiesParser parser);

    }

    public IPackHolderParamAnalyser createHolder(String line);

}
