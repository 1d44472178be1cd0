/*
 * toString renders a record as "type=" followed by whatever the subclass returns from getType.
 */
package com.iflytek.stat;

/**
 * One statistics record, named by its type code (for example "70010", a copycat client found at
 * start). StatHelper.sendStat writes it out.
 */
public abstract class BaseStat {

    protected abstract String getType();

    @Override
    public String toString() {
        return "type=" + getType();
    }
}
