/*
 * Checked exception type with an optional detail message, which is passed straight to Exception.
 */
package com.velvafen.tsoc.cupid.ant;

class VersionException extends Exception {
    public VersionException() {
        super();
    }

    public VersionException(String message) {
        super(message);
    }
}
