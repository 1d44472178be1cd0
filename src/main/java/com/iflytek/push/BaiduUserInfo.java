/*
 * Declares no fields; only the serialization id is fixed.
 */
package com.iflytek.push;

import java.io.Serializable;

/**
 * The push account this client registered, as CacheForEverHelper keeps it.
 */
public class BaiduUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
