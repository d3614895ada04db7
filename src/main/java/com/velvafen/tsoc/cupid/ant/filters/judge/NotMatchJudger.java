/*
 * Tests that the whole of exp does not match the regular expression in value, under the mark
 * "!::".
 */
package com.velvafen.tsoc.cupid.ant.filters.judge;

import java.util.regex.Pattern;

public class NotMatchJudger implements Judger {

    public boolean judge(String exp, String value) {
        return !Pattern.matches(value, exp);
    }

    public String getOprMark() {
        return "!::";
    }

}
