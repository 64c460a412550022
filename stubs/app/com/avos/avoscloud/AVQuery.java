/* Stand-in for LeanCloud's old SDK class com.avos.avoscloud.AVQuery, which can't be had: queries AVObject's in-memory store. */
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {

    private final String mClassName;
    private final Map<String, Object> mWhere = new LinkedHashMap<>();
    private final List<String> mIncludes = new ArrayList<>();
    /** LeanCloud's default page size. */
    private int mLimit = 100;
    private String mOrderBy;
    private boolean mDescending;
    /** Set by AVUser's follower/followee queries: the result is this pointer of each row. */
    String mSelect;

    public AVQuery(String className) {
        mClassName = className;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        mWhere.put(key, AVObject.pointer(value));
        return this;
    }

    public AVQuery<T> include(String key) {
        mIncludes.add(key);
        return this;
    }

    /**
     * Any limit is kept as given in this stub, while LeanCloud accepts at most 1000 results per
     * query.
     */
    public AVQuery<T> setLimit(int limit) {
        mLimit = limit;
        return this;
    }

    public AVQuery<T> orderByAscending(String key) {
        mOrderBy = key;
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        mOrderBy = key;
        mDescending = true;
        return this;
    }

    @SuppressWarnings("unchecked")
    public List<T> find() throws AVException {
        List<AVObject> rows = new ArrayList<>();
        synchronized (AVObject.STORE) {
            for (Map<String, Object> row : AVObject.table(mClassName).values()) {
                boolean match = true;
                for (Map.Entry<String, Object> w : mWhere.entrySet()) {
                    match &= AVObject.matches(row.get(w.getKey()), w.getValue());
                }
                if (match) {
                    rows.add(AVObject.fromRow(mClassName, row));
                }
            }
        }
        if (mOrderBy != null) {
            rows.sort((a, b) -> {
                Object x = (mDescending ? b : a).mData.get(mOrderBy), y = (mDescending ? a : b).mData.get(mOrderBy);
                return x == null || y == null ? (x == null ? 0 : 1) - (y == null ? 0 : 1)
                        : ((Comparable<Object>) x).compareTo(y);
            });
        }
        List<T> result = new ArrayList<>();
        for (AVObject row : rows.subList(0, Math.min(mLimit, rows.size()))) {
            for (String key : mIncludes) {
                Object value = row.mData.get(key);
                if (value instanceof AVObject) {
                    try {
                        ((AVObject) value).fetch();
                    } catch (AVException e) {
                        // a pointer to a missing object stays a bare pointer
                    }
                }
            }
            result.add((T) (mSelect == null ? row : row.mData.get(mSelect)));
        }
        return result;
    }

    public void findInBackground(final FindCallback<T> callback) {
        final List<T> result = new ArrayList<>();
        AVObject.inBackground(() -> result.addAll(find()), e -> callback.done(e == null ? result : null, e));
    }
}
