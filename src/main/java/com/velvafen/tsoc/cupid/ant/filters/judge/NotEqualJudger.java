/*
 * Compares both strings as integers and is true when they differ, under "ne".
 */
package com.velvafen.tsoc.cupid.ant.filters.judge;

public class NotEqualJudger extends NumberJudger {
    
    public String getOprMark() {
        return "ne";
    }

    protected boolean cal(int exp, int value) {
        if (exp != value) return true;
        return false;
    }

}
