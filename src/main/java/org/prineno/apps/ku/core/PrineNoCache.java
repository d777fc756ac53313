/*
 * Holds one process-wide instance whose public mutable fields share the page callback name and the
 * current business screen between components.
 */
package org.prineno.apps.ku.core;

import org.prineno.apps.ku.controller.BusinessActivity;

/**
 * 全局缓存
 */
public class PrineNoCache {
    private static final PrineNoCache INSTANCE = new PrineNoCache();

    // 页面回调函数名
    public String backKey;
    public BusinessActivity mBusinessActivity;

    public static PrineNoCache getInstance() {
        return INSTANCE;
    }
}
