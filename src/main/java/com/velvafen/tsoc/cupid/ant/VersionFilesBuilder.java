/*
 * Base Ant task that pairs each file picked by its nested file sets with the file at the same
 * relative path under the destination directory, keeping only pairs whose destination already
 * exists. Ant calls the setters and add or addFileset while it configures the task, and then calls
 * execute. execute fills handleFiles from every file-system file set in the order the sets were
 * added. Subclasses call super.execute() first and then work through handleFiles.
 */
package com.velvafen.tsoc.cupid.ant;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.ResourceCollection;

public abstract class VersionFilesBuilder extends Task  {
    protected File srcDir = null;
    protected File destDir = null;
    /**
     * Raw Vector of resource collections in the order they were added; execute reads it by index
     * and casts each element back.
     */
    protected Vector rcs = new Vector();
    /**
     * Source file mapped to its existing destination counterpart; LinkedHashMap keeps scan order,
     * so subclasses handle the pairs in that order.
     */
    protected Map<File, File> handleFiles = new LinkedHashMap<File, File>();

    public void setSrcDir(File aSrcDir) {
        this.srcDir = aSrcDir;
    }

    public void setDestDir(File aDestDir) {
        this.destDir = aDestDir;
    }

    public void addFileset(FileSet set) {
        add(set);
    }

    public void add(ResourceCollection rc) {
        this.rcs.add(rc);
    }

    /**
     * Falls back to toString() when the message is null, so logs and the " not found." check never
     * work on a null string.
     */
    protected String getMessage(Exception ex) {
        return ex.getMessage() != null ? ex.getMessage() : ex.toString();
    }

    public void execute() throws BuildException {
        // A null destination also fails here, and the message then reads "[null]".
        if(destDir == null || !destDir.exists()) {
            throw new BuildException("Destination directory [" + destDir + "] can not be found");
        }
        for(int i = 0; i < rcs.size(); i++) {
            ResourceCollection rc = (ResourceCollection) rcs.elementAt(i);
            // Only file sets on the file system are scanned; any other collection passed to add is
            // silently passed over.
            if (rc instanceof FileSet && rc.isFilesystemOnly()) {
                FileSet fs = (FileSet) rc;
                DirectoryScanner ds;
                try {
                    ds = fs.getDirectoryScanner(getProject());
                } catch (BuildException e) {
                    // A file set whose base directory is missing is logged at error level and
                    // skipped; any other scanner failure is rethrown and stops the build.
                    if (getMessage(e).endsWith(" not found.")) {
                        log("Warning: " + getMessage(e), Project.MSG_ERR);
                    } else {
                        throw e;
                    }
                    continue;
                }
                File fromDir  = fs.getDir(getProject());

                String[] srcFiles = ds.getIncludedFiles();

                for (String fileName : srcFiles) {
                    // only files that already exist in the destination are handled
                    File destFile = new File(destDir.getPath() + File.separator + fileName);
                    if(destFile.exists()) {
                        File sourceFile = new File(fromDir.getPath() + File.separator + fileName);
                        handleFiles.put(sourceFile, destFile);
                    }
                }
            }
        }
    }
}
