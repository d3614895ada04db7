/*
 * Tests whether exp contains value exactly as written, under the mark "~"; case counts.
 */
package com.velvafen.tsoc.cupid.ant.filters.judge;

public class ContainJudger implements Judger {

    public boolean judge(String exp, String value) {
        return exp.contains(value);
    }

    public String getOprMark() {
        return "~";
    }

}
