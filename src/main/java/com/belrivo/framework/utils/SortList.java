package com.belrivo.framework.utils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a list in place by the value a no-argument getter returns, found by name through
 * reflection.
 */
public class SortList<E> {

    /**
     * @param method   getter name, e.g. "getDate"
     * @param sort     "desc" for descending; anything else sorts ascending
     * @param isNumber true compares the values as numbers, false compares them as text
     */
    public void Sort(List<E> list, final String method, final String sort, final boolean isNumber) {
        Collections.sort(list, new Comparator<E>() {
            @Override
            public int compare(E a, E b) {
                int ret;
                try {
                    Method m1 = a.getClass().getMethod(method);
                    Method m2 = b.getClass().getMethod(method);
                    String v1 = String.valueOf(m1.invoke(a));
                    String v2 = String.valueOf(m2.invoke(b));
                    if (isNumber) {
                        ret = Double.compare(Double.parseDouble(v1), Double.parseDouble(v2));
                    } else {
                        ret = v1.compareTo(v2);
                    }
                } catch (Exception e) {
                    throw new IllegalArgumentException("SortList: " + method, e);
                }
                return "desc".equals(sort) ? -ret : ret;
            }
        });
    }
}
