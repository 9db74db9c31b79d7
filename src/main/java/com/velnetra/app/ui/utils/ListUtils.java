package com.velnetra.app.ui.utils;

import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

    /**
     * 列表为null或没有元素
     */
    public static boolean isEmpty(List<?> list) {
        // null and an empty list count alike, so callers need no separate null check.
        return list == null || list.size() == 0;
    }
}
