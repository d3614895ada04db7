/*
 * Negates "=" under the mark "!=": two nulls give false, and a null on only one side gives true.
 */
package com.velvafen.tsoc.cupid.ant.filters.judge;

public class NotEqualSignJudger implements Judger {

    public boolean judge(String exp, String value) {
        if (exp == null && value == null) return false;
        if (exp == null) return true;
        return !exp.equals(value);
    }

    public String getOprMark() {
        return "!=";
    }

}
