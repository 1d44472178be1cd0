/*
 * Holds a request index; setIndex keeps indexText as its decimal text, which direct writes to
 * index skip.
 */
package com.iflytek.http.protocol;

public abstract class IndexedProtocol extends BaseProtocol {
    protected int index = 0;
    protected String indexText = null;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
        indexText = String.valueOf(index);
    }
}
