package com.iflytek.stat;

/**
 * Location and object types of the statistics records made by the list screens.
 */
public class NewStat {
    /** A record made on a chart's ring list. */
    public static final String LOCTYPE_RANK = "rank";
    /** The object of the record is a chart. */
    public static final String OBJTYPE_RANKTOP = "ranktop";
}
