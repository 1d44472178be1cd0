/*
 * A serializable holder whose set keeps each praised work id once.
 */
package com.iflytek.cache;

import java.io.Serializable;
import java.util.HashSet;

/**
 * The ids of the works the user has praised, as CacheForEverHelper stores them.
 */
public class PraiseWork implements Serializable {

    /**
     * Fixed, so stored copies stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    public HashSet<String> mPraiseWorkIds = new HashSet<String>();
}
