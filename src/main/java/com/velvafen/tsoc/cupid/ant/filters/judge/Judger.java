package com.velvafen.tsoc.cupid.ant.filters.judge;

/**
 * Each implementation is registered under the mark from getOprMark.
 */
public interface Judger {

    /**
     * 判断规则
     * 
     * @param exp
     *            待判断的值
     * @param value
     *            期望值
     * @return 判断结果
     */
    boolean judge(String exp, String value);

    /**
     * 获取该判断规则的运算符号的描述
     */
    String getOprMark();

}
