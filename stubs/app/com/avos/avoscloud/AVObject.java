/*
 * Stand-in for LeanCloud's old SDK class com.avos.avoscloud.AVObject, which can't be had. Objects are kept
 * in one in-memory store shared by the process; *InBackground work runs on one background thread and
 * answers on the main thread.
 */
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class AVObject implements Serializable {

    /** One change to a row, applied to the local data at once and to the stored row on save(). */
    interface Op extends Serializable {
        void apply(Map<String, Object> row);
    }

    interface Job {
        void run() throws AVException;
    }

    /** className -> objectId -> row; a pointer is an AVObject holding only its objectId. */
    static final Map<String, Map<String, Map<String, Object>>> STORE = new HashMap<>();

    private static final Executor BACKGROUND = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "avoscloud");
        t.setDaemon(true);
        return t;
    });

    final String mClassName;
    final HashMap<String, Object> mData = new HashMap<>();
    private final ArrayList<Op> mOps = new ArrayList<>();
    private boolean mFetchWhenSave;

    public AVObject(String className) {
        mClassName = className;
    }

    public static AVObject createWithoutData(String className, String objectId) {
        AVObject obj = "_User".equals(className) ? new AVUser() : new AVObject(className);
        obj.mData.put("objectId", objectId);
        return obj;
    }

    static AVObject fromRow(String className, Map<String, Object> row) {
        AVObject obj = createWithoutData(className, null);
        obj.load(row);
        return obj;
    }

    /** A fresh pointer for an AVObject value, so that no two objects share one; other values as they are. */
    static Object pointer(Object value) {
        return value instanceof AVObject
                ? createWithoutData(((AVObject) value).mClassName, ((AVObject) value).getObjectId()) : value;
    }

    /** Equality as whereEqualTo means it: pointers by class and id, a list when it holds the value. */
    static boolean matches(Object stored, Object wanted) {
        if (stored instanceof Collection) {
            for (Object item : (Collection<?>) stored) {
                if (matches(item, wanted)) {
                    return true;
                }
            }
            return false;
        }
        if (stored instanceof AVObject && wanted instanceof AVObject) {
            AVObject a = (AVObject) stored, b = (AVObject) wanted;
            return a.mClassName.equals(b.mClassName) && Objects.equals(a.getObjectId(), b.getObjectId());
        }
        return Objects.equals(stored, wanted);
    }

    static Map<String, Map<String, Object>> table(String className) {
        return STORE.computeIfAbsent(className, k -> new LinkedHashMap<>());
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    static int intOf(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void inBackground(Job job, Consumer<AVException> done) {
        BACKGROUND.execute(() -> {
            AVException error = null;
            try {
                job.run();
            } catch (AVException e) {
                error = e;
            }
            final AVException e = error;
            if (done != null) {
                onMain(() -> done.accept(e));
            }
        });
    }

    private synchronized void load(Map<String, Object> row) {
        mData.clear();
        for (Map.Entry<String, Object> e : row.entrySet()) {
            mData.put(e.getKey(), pointer(e.getValue()));
        }
    }

    private synchronized void change(Op op) {
        op.apply(mData);
        mOps.add(op);
    }

    public synchronized String getObjectId() {
        return (String) mData.get("objectId");
    }

    public synchronized Date getCreatedAt() {
        return (Date) mData.get("createdAt");
    }

    public synchronized String getString(String key) {
        Object value = mData.get(key);
        return value == null ? null : value.toString();
    }

    public synchronized int getInt(String key) {
        return intOf(mData.get(key));
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends AVUser> T getAVUser(String key) {
        return (T) mData.get(key);
    }

    public void put(String key, Object value) {
        final Object v = pointer(value);
        change(row -> row.put(key, v));
    }

    /** Counted up on the stored row at save time, so concurrent increments all count. */
    public void increment(String key) {
        increment(key, 1);
    }

    /** As increment(key), by amount (negative counts down). */
    public void increment(String key, Number amount) {
        // The stored value and the amount are cut to int here, so a stored 2.5 plus 1.5 gives 3.
        // LeanCloud's increment adds any Number.
        change(row -> row.put(key, intOf(row.get(key)) + amount.intValue()));
    }

    public void remove(String key) {
        change(row -> row.remove(key));
    }

    /** Adds the child to (or takes it from) the list of pointers kept under key. */
    void relate(String key, AVObject child, boolean add) {
        final Object p = pointer(child);
        change(row -> {
            ArrayList<Object> list = new ArrayList<>();
            if (row.get(key) instanceof List) {
                list.addAll((List<?>) row.get(key));
            }
            list.removeIf(item -> matches(item, p));
            if (add) {
                list.add(p);
            }
            row.put(key, list);
        });
    }

    public <T extends AVObject> AVRelation<T> getRelation(String key) {
        return new AVRelation<T>(this, key);
    }

    /** After save() the object takes the stored row's values (e.g. an incremented count). */
    public synchronized void setFetchWhenSave(boolean fetchWhenSave) {
        mFetchWhenSave = fetchWhenSave;
    }

    /** Assigns objectId and createdAt to a new object; an id this store has not seen yet gets a new row. */
    public void save() throws AVException {
        List<Op> ops;
        synchronized (this) {
            ops = new ArrayList<>(mOps);
            mOps.clear();
        }
        Map<String, Object> row;
        synchronized (STORE) {
            String id = getObjectId();
            row = id == null ? null : table(mClassName).get(id);
            if (row == null) {
                row = new HashMap<>();
                row.put("objectId", id == null ? newId() : id);
                row.put("createdAt", new Date());
                table(mClassName).put((String) row.get("objectId"), row);
            }
            for (Op op : ops) {
                op.apply(row);
            }
            row = new HashMap<>(row);
        }
        synchronized (this) {
            if (mFetchWhenSave) {
                load(row);
            } else {
                mData.put("objectId", row.get("objectId"));
                mData.put("createdAt", row.get("createdAt"));
            }
        }
    }

    public void saveInBackground() {
        inBackground(this::save, null);
    }

    AVObject fetch() throws AVException {
        Map<String, Object> row;
        synchronized (STORE) {
            row = table(mClassName).get(getObjectId());
            row = row == null ? null : new HashMap<>(row);
        }
        if (row == null) {
            throw new AVException("Object not found: " + mClassName + " " + getObjectId());
        }
        load(row);
        return this;
    }

    /** Loads the object when it is only a pointer (never fetched nor saved). */
    public AVObject fetchIfNeeded() throws AVException {
        return getCreatedAt() == null ? fetch() : this;
    }

    public void fetchInBackground(final GetCallback<AVObject> callback) {
        inBackground(this::fetch, e -> callback.done(this, e));
    }

    void delete() {
        synchronized (STORE) {
            table(mClassName).remove(getObjectId());
        }
    }

    public void deleteInBackground(final DeleteCallback callback) {
        inBackground(this::delete, callback::done);
    }
}
