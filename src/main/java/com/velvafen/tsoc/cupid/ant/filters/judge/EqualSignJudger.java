/*
 * Compares the strings exactly under the mark "="; two nulls count as equal, while a null on only
 * one side counts as unequal.
 */
package com.velvafen.tsoc.cupid.ant.filters.judge;

public class EqualSignJudger implements Judger {

    public boolean judge(String exp, String value) {
        if (exp == null && value == null) return true;
        if (exp == null) return false;
        return exp.equals(value);
    }

    public String getOprMark() {
        return "=";
    }

}
