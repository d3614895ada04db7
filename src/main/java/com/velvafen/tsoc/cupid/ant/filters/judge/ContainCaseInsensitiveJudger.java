/*
 * Tests whether exp contains value while ignoring case, under the mark "~i"; a null on either side
 * gives false.
 */
package com.velvafen.tsoc.cupid.ant.filters.judge;

public class ContainCaseInsensitiveJudger implements Judger {

    public boolean judge(String exp, String value) {
        if (exp == null || value == null) return false;
        return exp.toLowerCase().contains(value.toLowerCase());
    }

    public String getOprMark() {
        return "~i";
    }

}
