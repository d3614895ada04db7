/*
 * Merges each paired source properties file into its destination: the destination is loaded first,
 * then the source, so keys present in both take the source value, and the result is written back
 * over the destination. The pairs come from the scan done by super.execute(). A single property
 * set is reused for every pair and cleared after each one.
 */
package com.velvafen.tsoc.cupid.ant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import org.apache.tools.ant.BuildException;

public class VersionPropertiesBuilder extends VersionFilesBuilder {
    @Override
    public void execute() throws BuildException {
        super.execute();
        // Declared outside the try so the finally block can close whatever was opened for the
        // current pair.
        InputStream srcIs = null;
        InputStream destIs = null;
        OutputStream os = null;
        // Shared across all pairs; the clear in the finally block keeps one pair's keys from being
        // written into the next destination.
        SafeProperties prop = new SafeProperties();
        for(Iterator<Map.Entry<File, File>> ite = handleFiles.entrySet().iterator(); ite.hasNext();) {
            Map.Entry<File, File> entry = ite.next();

            try {
                destIs = new FileInputStream(entry.getValue());
                // The destination is loaded first so that its keys form the base set and any key
                // the source also holds is replaced.
                prop.load(destIs);

                srcIs = new FileInputStream(entry.getKey());
                prop.load(srcIs);
                // values from the source file override those of the dest file,
                // then the merged result is written back to the dest file.
                os = new FileOutputStream(entry.getValue());
                prop.store(os, null);
                os.close();
            } catch (IOException e) {
                // An I/O failure on one pair is only logged, and the loop goes on with the next
                // pair instead of failing the build.
                log("Warning:" + getMessage(e));
            } finally {
                try {
                    if(srcIs != null) {
                        srcIs.close();
                    }
                    if(destIs != null) {
                        destIs.close();
                    }
                    if(os != null) {
                        os.close();
                    }
                } catch (IOException e) {}
                prop.clear();
            }
        }
    }
}
