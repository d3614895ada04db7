/*
 * Compares both strings as integers and is true when they are equal, under "eq".
 */
package com.velvafen.tsoc.cupid.ant.filters.judge;

public class EqualJudger extends NumberJudger {

    public String getOprMark() {
        return "eq";
    }

    protected boolean cal(int exp, int value) {
        if (exp == value) return true;
        return false;
    }

}
