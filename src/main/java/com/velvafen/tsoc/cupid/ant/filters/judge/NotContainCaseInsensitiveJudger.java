/*
 * Tests that exp does not contain value while ignoring case, under "!~i"; a null on either side
 * gives false.
 */
package com.velvafen.tsoc.cupid.ant.filters.judge;

public class NotContainCaseInsensitiveJudger implements Judger {

    public boolean judge(String exp, String value) {
        if (exp == null || value == null) return false;
        return !exp.toLowerCase().contains(value.toLowerCase());
    }

    public String getOprMark() {
        return "!~i";
    }

}
