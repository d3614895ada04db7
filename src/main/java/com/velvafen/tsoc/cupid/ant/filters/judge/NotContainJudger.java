/*
 * Tests that exp does not contain value exactly as written, under the mark "!~".
 */
package com.velvafen.tsoc.cupid.ant.filters.judge;

public class NotContainJudger implements Judger {

    public boolean judge(String exp, String value) {
        return !exp.contains(value);
    }

    public String getOprMark() {
        return "!~";
    }

}
