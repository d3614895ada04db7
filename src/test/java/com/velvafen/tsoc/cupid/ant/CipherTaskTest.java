/*
 * Runs the cipher task through a real build and checks three outcomes: a file encrypted with a
 * given key can be decrypted again, an existing destination is left alone when overwrite is false,
 * and leaving out destfile fails the build.
 */
package com.velvafen.tsoc.cupid.ant;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CipherTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void encryptsWithKeyEmbedded() throws Exception {
        File dir = tmp.getRoot();
        AntBuild.write(dir, "plain.txt", "secret text");
        AntBuild.run(dir, "<cipher srcfile='plain.txt' destfile='plain.enc' key='1234567890ABCDEF1234'/>");
        byte[] encrypted = Files.readAllBytes(new File(dir, "plain.enc").toPath());
        // The decrypting DESCipherUtil gets no key, so this passes only if the encrypted bytes
        // carry everything needed to decrypt them.
        assertEquals("secret text", new String(new DESCipherUtil(true).decrypt(encrypted), "UTF-8"));
    }

    @Test
    public void keepsExistingDestfileWhenOverwriteIsFalse() throws Exception {
        File dir = tmp.getRoot();
        AntBuild.write(dir, "plain.txt", "secret text");
        AntBuild.write(dir, "plain.enc", "kept");
        AntBuild.run(dir, "<cipher srcfile='plain.txt' destfile='plain.enc' overwrite='false'/>");
        // The destination still holds its own text rather than ciphertext, so overwrite='false'
        // must skip a destfile that already exists.
        assertEquals("kept", AntBuild.read(dir, "plain.enc"));
    }

    @Test(expected = BuildException.class)
    public void failsWithoutDestfile() throws Exception {
        File dir = tmp.getRoot();
        AntBuild.write(dir, "plain.txt", "secret text");
        AntBuild.run(dir, "<cipher srcfile='plain.txt'/>");
    }
}
