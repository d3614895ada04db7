/*
 * Tests whether the whole of exp matches the regular expression in value, under the mark "::".
 */
package com.velvafen.tsoc.cupid.ant.filters.judge;

import java.util.regex.Pattern;

public class MatchJudger implements Judger {

    public boolean judge(String exp, String value) {
        return Pattern.matches(value, exp);
    }

    public String getOprMark() {
        return "::";
    }

}
