/*
 * Holds a title and a content string; LK_ADDView fills ten placeholder instances.
 */
package com.prilavex.lnrq.mainfragment;

public class News {
    public String title;
    public String content;
}
