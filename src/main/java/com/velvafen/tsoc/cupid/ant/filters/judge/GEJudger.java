/*
 * Parses both strings as integers and is true when exp is at least value, under "ge".
 */
package com.velvafen.tsoc.cupid.ant.filters.judge;

public class GEJudger extends NumberJudger {
    
    public String getOprMark() {
        return "ge";
    }

    protected boolean cal(int exp, int value) {
        if (exp >= value) return true;
        return false;
    }

}
