/*
 * Runs the jsbuilder task over folders under src: each subfolder becomes one output file named
 * after it, merged in build order and minified unless compress is false; a missing srcdir fails
 * the build.
 */
package com.velvafen.tsoc.cupid.ant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JSBuilderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mergesFolderInBuildOrderAndMinifies() throws Exception {
        File dir = tmp.getRoot();
        AntBuild.write(dir, "src/app/a.js", "function a(x) {\n  // one\n  return x + 1;\n}\n");
        AntBuild.write(dir, "src/app/b.js", "var b = 2;   /* two */\n");
        // b.js is the only file listed in the sequence, yet the expected output holds b before a,
        // so listed files come first and the rest follow; each file's text is preceded by a line
        // break and loses comments and spare spaces.
        AntBuild.write(dir, "src/app/build.js.xml", "<build><sequence><file name='b.js'/></sequence></build>");
        AntBuild.run(dir, "<jsbuilder srcdir='src' todir='out'/>");
        assertEquals("\nvar b=2;\n\nfunction a(x){return x+1;}\n", AntBuild.read(dir, "out/app.js"));
    }

    @Test
    public void uncompressedKeepsTextInFileEncoding() throws Exception {
        File dir = tmp.getRoot();
        // Non-ASCII text in GBK bytes; with compress false and fileEncoding GBK the output must be
        // exactly these bytes plus one line break, so the text is not turned into another charset
        // on the way through.
        byte[] gbk = "var s = \"中文\";\n".getBytes("GBK");
        new File(dir, "src/lib").mkdirs();
        Files.write(new File(dir, "src/lib/s.js").toPath(), gbk);
        AntBuild.run(dir, "<jsbuilder srcdir='src' todir='out' compress='false' fileEncoding='GBK'/>");
        byte[] expected = new byte[gbk.length + 1];
        System.arraycopy(gbk, 0, expected, 0, gbk.length);
        expected[gbk.length] = '\n';
        assertArrayEquals(expected, Files.readAllBytes(new File(dir, "out/lib.js").toPath()));
    }

    @Test(expected = BuildException.class)
    public void missingSrcdirFailsTheBuild() throws Exception {
        // The folder nosuch does not exist under the temporary folder, so the task must raise a
        // BuildException.
        AntBuild.run(tmp.getRoot(), "<jsbuilder srcdir='nosuch' todir='out'/>");
    }
}
