/*
 * Parses both strings as integers and is true when exp is at most value, under "le".
 */
package com.velvafen.tsoc.cupid.ant.filters.judge;

public class LEJudger extends NumberJudger {
    
    public String getOprMark() {
        return "le";
    }

    protected boolean cal(int exp, int value) {
        if (exp <= value) return true;
        return false;
    }

}
