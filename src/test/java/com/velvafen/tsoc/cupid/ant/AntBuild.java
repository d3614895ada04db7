/*
 * Helpers that let tests drive Ant as a user would: write puts text files into a folder, run
 * builds a project file whose single target t holds a given XML fragment after the library's
 * declarations, and read returns a file's text. run calls write for build.xml, then sets up a
 * Project with that folder as base directory, parses the file and executes t, so relative paths in
 * the fragment resolve against the folder. All files are written and read as UTF-8.
 */
package com.velvafen.tsoc.cupid.ant;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * Runs one target of a small build file in a folder, as Ant does, with the library's tasks and
 * filters declared as its users declare them.
 */
public final class AntBuild {
    /**
     * Declared at project level ahead of the target, so any fragment may use these names; the
     * typedef entries also let the filters appear as nested elements of a filterchain.
     */
    private static final String DECLARATIONS =
            "<taskdef name='jsbuilder' classname='com.velvafen.tsoc.cupid.ant.JSBuilder'/>"
            + "<taskdef name='cipher' classname='com.velvafen.tsoc.cupid.ant.CipherTask'/>"
            + "<taskdef name='layoutconfig' classname='com.velvafen.tsoc.cupid.ant.LayoutConfigBuilder'/>"
            + "<taskdef name='versionproperties' classname='com.velvafen.tsoc.cupid.ant.VersionPropertiesBuilder'/>"
            + "<typedef name='conditioncomments' classname='com.velvafen.tsoc.cupid.ant.filters.ConditionCommentsReader'/>"
            + "<typedef name='extendreplacetokens' classname='com.velvafen.tsoc.cupid.ant.ExtendReplaceTokens'/>";

    private AntBuild() {
    }

    /** Writes build.xml into dir with target t holding body, and runs t. */
    public static void run(File dir, String body) throws IOException {
        File buildFile = write(dir, "build.xml", "<project>" + DECLARATIONS
                + "<target name='t'>" + body + "</target></project>");
        // init loads Ant's built-in tasks and types, which fragments such as property, copy and
        // mkdir need, and must come before the file is parsed.
        Project project = new Project();
        project.init();
        // The folder given by the test becomes the base directory for every relative path and for
        // ${basedir}.
        project.setBasedir(dir.getAbsolutePath());
        ProjectHelper.configureProject(project, buildFile);
        project.executeTarget("t");
    }

    public static File write(File dir, String name, String text) throws IOException {
        File file = new File(dir, name);
        // Creates the folders in names such as src/app/a.js; a plain name still has dir as its
        // parent.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    public static String read(File dir, String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }
}
