/*
 * Groups fixed int arrays as public constants inside a nested Styleable class for other code to
 * index.
 */
package com.norrobex.resources;

public final class AttrIds {

    public static final class Styleable {

        /**
         * final fixes which array each name refers to; the elements themselves stay writable, and
         * all readers share the same array instances.
         */
        public static final int[] attrSet1 = {
            2130771991, 2130771992, 2130771993
        };
        public static final int[] attrSet2 = {
            2130771994, 2130771995
        };
        public static final int[] attrSet3 = {
            2130771996
        };
        public static final int[] attrSet4 = {
            2130771975
        };
        public static final int[] attrSet5 = {
            2130771986, 2130771987, 2130771988, 2130771989, 2130771990
        };
        public static final int[] attrSet6 = {
            2130771980, 2130771981, 2130771982, 2130771983
        };
        public static final int[] attrSet7 = {
            2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974
        };
        public static final int[] attrSet8 = {
            2130771976, 2130771977, 2130771978, 2130771979
        };
        public static final int[] attrSet9 = {
            2130771984, 2130771985
        };
    }
}
