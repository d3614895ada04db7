/*
 * Answers whether the module named by value appears in the comma-separated property
 * deploy.modules.parsed and not in deploy.modules.excludes, under "hasModule"; exp is ignored.
 */
package com.velvafen.tsoc.cupid.ant.filters.judge;

public class HasModuleJudger extends ProjectPropertiesJudger {

    public boolean judge(String exp, String value) {
        String modules = (String) this.properties.get("deploy.modules.parsed");
        String excludes = (String) this.properties.get("deploy.modules.excludes");
        // setProperties must have been called before this runs; only whole entries match, so with
        // modules "a,bc" value "b" fails every test while "bc" matches through endsWith(",bc"),
        // and a list starting with "**" admits every module.
        return (modules != null
                && (modules.startsWith("**") || modules.equals(value) || modules.startsWith(value + ",") || modules.endsWith("," + value) || modules
                        .contains("," + value + ",")))
                && (excludes == null || (!excludes.equals(value) && !excludes.startsWith(value + ",")
                        && !excludes.endsWith("," + value) && !excludes.contains("," + value + ",")));
    }

    public String getOprMark() {
        return "hasModule";
    }

}
