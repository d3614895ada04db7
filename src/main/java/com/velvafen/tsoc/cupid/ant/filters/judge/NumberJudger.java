/*
 * Serves as the base for integer comparisons: judge parses both strings with Integer.parseInt and
 * passes the two ints to the subclass's cal.
 */
package com.velvafen.tsoc.cupid.ant.filters.judge;

public abstract class NumberJudger implements Judger {

    public boolean judge(String exp, String value) {
        // Null, blank, decimal or out-of-range text gives false instead of an error, so "1.5" ge
        // "1" is false and so is "x" ne "1".
        try {
            int i_exp = Integer.parseInt(exp);
            int i_value = Integer.parseInt(value);
            return cal(i_exp, i_value);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    protected abstract boolean cal(int exp, int value);

}
