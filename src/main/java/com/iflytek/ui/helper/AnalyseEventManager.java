/*
 * Holds the serializable event type that CacheForEverHelper stores until sending.
 */
package com.iflytek.ui.helper;

import java.io.Serializable;

/**
 * Analysis events kept until they are sent.
 */
public class AnalyseEventManager {

    /** One recorded event, as CacheForEverHelper stores it. */
    public static class BaseEvtData implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}
