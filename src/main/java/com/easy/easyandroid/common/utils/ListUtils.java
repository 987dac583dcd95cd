/*
 * Null-safe emptiness checks for lists: a null list counts as empty, so isNotEmpty returns false
 * for it.
 */
package com.easy.easyandroid.common.utils;

import java.util.List;

/**
 * 列表判空
 */
public class ListUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(List<?> list) {
        return !isEmpty(list);
    }
}
