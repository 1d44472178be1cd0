/*
 * A plain holder of one local audio file's display name and path.
 */
package com.iflytek.utility;

/**
 * A local audio file as AudioInfo takes it: display name and path.
 */
public class AudioItem {
    public String name;
    public String path;
}
