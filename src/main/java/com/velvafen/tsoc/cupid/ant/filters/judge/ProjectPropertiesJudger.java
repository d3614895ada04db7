/*
 * Serves as the base for judgers that read a properties table supplied through setProperties.
 * Subclasses read the protected field directly, and it stays null until setProperties is called.
 */
package com.velvafen.tsoc.cupid.ant.filters.judge;

import java.util.Hashtable;

public abstract class ProjectPropertiesJudger implements Judger {
    
    protected Hashtable properties;

    public Hashtable getProperties() {
        return properties;
    }

    public void setProperties(Hashtable properties) {
        this.properties = properties;
    }
    
    public abstract boolean judge(String exp, String value);

    public abstract String getOprMark();

}
