/*
 * Parses both strings as integers and is true when exp is strictly greater, under "gt".
 */
package com.velvafen.tsoc.cupid.ant.filters.judge;

public class GTJudger extends NumberJudger {
    
    public String getOprMark() {
        return "gt";
    }

    protected boolean cal(int exp, int value) {
        if (exp > value) return true;
        return false;
    }

}
