package com.velvafen.tsoc.cupid.ant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Properties that keep the layout of the file they were loaded from: keys are stored in the order
 * they were first loaded, each with the comment and blank lines that stood above it, and without a
 * timestamp line.
 */
public class SafeProperties extends Properties {
    /** One line with its line break, if any. */
    private static final Pattern LINE = Pattern.compile("[^\r\n]*(\r\n|\r|\n)|[^\r\n]+$");
    /** A line ending in an odd number of backslashes goes on in the next line. */
    private static final Pattern CONTINUED = Pattern.compile("(^|[^\\\\])(\\\\\\\\)*\\\\$");

    /**
     * Each key appears once, in first-load order; store writes only these keys, so a key added by
     * setProperty alone is not written.
     */
    private final List<String> order = new ArrayList<String>();
    /**
     * Key to the comment and blank lines above it, line breaks included; also marks a key as
     * already seen.
     */
    private final Map<String, String> comments = new HashMap<String, String>();
    /** Comment and blank lines after the last key of the first file loaded. */
    private String tail;

    @Override
    public synchronized void load(InputStream inStream) throws IOException {
        // ISO-8859-1, as Properties.load(InputStream) reads, keeps every byte of the comments
        String text = new String(inStream.readAllBytes(), "ISO-8859-1");
        // Values come from Properties' own parser; the line scan below only records layout.
        super.load(new StringReader(text));

        StringBuilder comment = new StringBuilder();
        StringBuilder entry = new StringBuilder();
        Matcher matcher = LINE.matcher(text);
        while (matcher.find()) {
            String line = matcher.group();
            String trimmed = line.trim();
            // Lines count as comment only between entries; a line starting with # inside a
            // continued entry is part of the value.
            if (entry.length() == 0 && (trimmed.length() == 0 || trimmed.startsWith("#") || trimmed.startsWith("!"))) {
                comment.append(line);
                continue;
            }
            entry.append(line);
            // For example "a=1\" goes on to the next line, while "a=1\\" ends with an escaped
            // backslash and does not.
            if (CONTINUED.matcher(line).find()) {
                continue;
            }
            // the key of one entry, as Properties parses it
            Properties one = new Properties();
            one.load(new StringReader(entry.toString()));
            for (String key : one.stringPropertyNames()) {
                // a key already known keeps its place and its comment
                if (!comments.containsKey(key)) {
                    order.add(key);
                    comments.put(key, comment.toString());
                }
            }
            // Also cleared after a key already known, so comment lines above a repeated key are
            // dropped.
            comment.setLength(0);
            entry.setLength(0);
        }
        // Only the first load sets the tail; trailing comments of later loads are dropped until
        // clear().
        if (tail == null) {
            tail = comment.toString();
        }
    }

    /**
     * Writes the keys in their order, each below its comment; the header comment is not written.
     */
    @Override
    public synchronized void store(OutputStream out, String header) throws IOException {
        for (String key : order) {
            // Never null, as order and comments are filled together.
            out.write(comments.get(key).getBytes("ISO-8859-1"));
            // Properties escapes the entry; its first line is the timestamp, which is left out
            Properties one = new Properties();
            one.setProperty(key, getProperty(key));
            ByteArrayOutputStream entry = new ByteArrayOutputStream();
            one.store(entry, null);
            String text = entry.toString("ISO-8859-1");
            // Cutting after the first '\n' drops the whole date line even with "\r\n" separators.
            out.write(text.substring(text.indexOf('\n') + 1).getBytes("ISO-8859-1"));
        }
        if (tail != null) {
            out.write(tail.getBytes("ISO-8859-1"));
        }
        // Flushed, not closed; the caller owns the stream.
        out.flush();
    }

    @Override
    public synchronized void clear() {
        super.clear();
        order.clear();
        comments.clear();
        // Reset so the next load records its own tail.
        tail = null;
    }
}
