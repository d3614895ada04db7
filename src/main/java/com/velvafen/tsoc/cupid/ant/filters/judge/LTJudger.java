/*
 * Parses both strings as integers and is true when exp is strictly smaller, under "lt".
 */
package com.velvafen.tsoc.cupid.ant.filters.judge;

public class LTJudger extends NumberJudger {
    
    public String getOprMark() {
        return "lt";
    }

    protected boolean cal(int exp, int value) {
        if (exp < value) return true;
        return false;
    }

}
