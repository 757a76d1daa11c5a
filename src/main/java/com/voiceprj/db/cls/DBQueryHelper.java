/*
 * Holds the settings of one title query that SpeechDBMgr.buildQuery turns into a greenDAO
 * QueryBuilder. One instance can serve several queries if reset runs between them.
 */
package com.voiceprj.db.cls;

import androidx.collection.ArrayMap;

import org.greenrobot.greendao.Property;

/**
 * One query of a speech database: equal conditions, order and page.
 */
public final class DBQueryHelper {
    public SpeechDBMgr.DB_TYPE dbType;
    /**
     * Keyed by property, so adding one property twice keeps only the last value; every entry
     * becomes a condition the row must meet.
     */
    public final ArrayMap<Property, Object> eqMap = new ArrayMap<>();
    public Property orderProperty;
    public boolean desc;
    public int pageIndex;
    /**
     * 0 means no paging; above 0, pageIndex counts pages of this size from 0.
     */
    public int limit;

    public DBQueryHelper(final SpeechDBMgr.DB_TYPE dbType) {
        this.dbType = dbType;
    }

    public final void reset(final SpeechDBMgr.DB_TYPE dbType) {
        this.dbType = dbType;
        eqMap.clear();
        orderProperty = null;
        desc = false;
        pageIndex = 0;
        limit = 0;
    }

    public final void emptyEqMap() {
        eqMap.clear();
    }

    public final void addToEqMap(final Property property, final Object value) {
        eqMap.put(property, value);
    }

    public final void setOrderProperty(final Property orderProperty) {
        this.orderProperty = orderProperty;
    }

    public final void setDesc(final boolean desc) {
        this.desc = desc;
    }

    public final void setPageIndex(final int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public final void setLimit(final int limit) {
        this.limit = limit;
    }
}
