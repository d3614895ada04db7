/*
 * Keeps a static registry of Judger instances keyed by their operator mark, filled once when the
 * class is initialised. The static block looks up a "marker" resource in this package. If the
 * resource's URL points inside a jar, the block instantiates every concrete Judger class in the
 * jar whose path starts with the package path. Otherwise it loads the .class files in the marker's
 * directory. Callers look operators up with get and list them with oprs, and addJudger can
 * register more at any time.
 */
package com.velvafen.tsoc.cupid.ant.filters.judge;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public abstract class JudgerFactory {

    /**
     * Keyed by getOprMark(); a later judger with the same mark replaces the earlier one.
     */
    private static final Map<String, Judger> judgers = new HashMap<String, Judger>();

    static {
        ClassLoader classloader = JudgerFactory.class.getClassLoader();
        String path = JudgerFactory.class.getPackage().getName().replace(".", "/");
        JarFile jar = null;
        try {
            // Without the marker resource nothing is scanned and the map stays empty unless
            // addJudger is called.
            URL url = classloader.getResource(path + "/marker");
            if (url != null) {
                // A jar URL's file part has the form file:/x/app.jar!/com/...; the text before "!"
                // is the jar file's own URI.
                int index = url.getFile().indexOf("!");
                String file = url.getFile();
                if (index > -1) {
                    file = url.getFile().substring(0, index);
                    jar = new JarFile(new File(new URI(file)));
                    Enumeration<JarEntry> enu = jar.entries();
                    while (enu.hasMoreElements()) {
                        JarEntry entry = enu.nextElement();
                        // Matching on the path prefix also admits classes from subpackages inside
                        // the jar.
                        if (entry.getName().startsWith(path) && entry.getName().endsWith(".class")) {
                            Class<?> clazz = classloader.loadClass(entry.getName().replace(".class", "").replace("/", "."));
                            // Interfaces such as Judger and abstract bases such as NumberJudger or
                            // ProjectPropertiesJudger are skipped; every other Judger needs a
                            // public no-arg constructor for newInstance.
                            if (Judger.class.isAssignableFrom(clazz) && !clazz.isInterface()
                                    && !Modifier.isAbstract(clazz.getModifiers())) {
                                addJudger((Judger) clazz.newInstance());
                            }
                        }
                    }
                } else {
                    // Directory case: the classes beside the marker file are scanned, not
                    // subdirectories; the URL is turned back into a path with its escapes decoded.
                    File dir = (new File(url.toURI())).getParentFile();
                    File[] classes = dir.listFiles(new FileFilter() {

                        public boolean accept(File pathname) {
                            return pathname.getName().endsWith(".class");
                        }

                    });
                    for (File f : classes) {
                        // The name passed has the form "com/.../judge" + ".EqualJudger.class";
                        // addClass strips ".class" and turns the slashes into dots, so it loads
                        // com.velvafen.tsoc.cupid.ant.filters.judge.EqualJudger.
                        addClass(path + "." + f.getName());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as one class that fails to load, stops the scan there; judgers
            // registered before it stay in the map.
            e.printStackTrace();
        } finally {
            // Only the jar branch opens a JarFile, and a failure to close it is ignored.
            if (jar != null) {
                try {
                    jar.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Accepts a class name in dotted or slash form, with or without ".class"; classes that are not
     * concrete Judgers are skipped silently, while load and construction failures go to the
     * caller.
     */
    public static final void addClass(String path) throws ClassNotFoundException, InstantiationException,
            IllegalAccessException {
        ClassLoader classloader = JudgerFactory.class.getClassLoader();
        Class<?> clazz = classloader.loadClass(path.replace(".class", "").replace("/", "."));
        if (Judger.class.isAssignableFrom(clazz) && !clazz.isInterface() && !Modifier.isAbstract(clazz.getModifiers())) {
            addJudger((Judger) clazz.newInstance());
        }
    }

    /**
     * Null is ignored; the mark is read once here, so a judger's mark must not change after it is
     * registered.
     */
    public static final void addJudger(Judger judger) {
        if (judger != null) {
            judgers.put(judger.getOprMark(), judger);
        }
    }

    /**
     * Returns the map's live key view, so it reflects judgers added later.
     */
    public static final Set<String> oprs() {
        return judgers.keySet();
    }

    /**
     * Returns null for a mark that no judger registered.
     */
    public static final Judger get(String opr) {
        return judgers.get(opr);
    }

}
