/*
 * Holds a title and content text pair in public fields, with no behavior.
 */
package com.galtenor.kxqp.gs_acc.bean;

public class TextFeature {

    /**
     * 标题
     */
    public String title;

    /**
     * 内容
     */
    public String content;
}
