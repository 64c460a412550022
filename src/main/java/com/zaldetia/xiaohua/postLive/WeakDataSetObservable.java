package com.zaldetia.xiaohua.postLive;

import android.database.DataSetObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Observable that holds its observers weakly, so a registered activity is not kept alive by the
 * singleton that notifies it.
 */
public class WeakDataSetObservable<T extends DataSetObserver> {
    private final ArrayList<WeakReference<T>> mObservers = new ArrayList<WeakReference<T>>();

    public void registerObserver(T observer) {
        // Unregistering first means registering the same observer twice keeps a single entry. It
        // also drops any cleared references.
        unregisterObserver(observer);
        mObservers.add(new WeakReference<T>(observer));
    }

    public void unregisterObserver(T observer) {
        Iterator<WeakReference<T>> it = mObservers.iterator();
        while (it.hasNext()) {
            T o = it.next().get();
            // Observers are compared by identity, not equals.
            if (o == null || o == observer) it.remove();
        }
    }

    public void notifyChanged() {
        // The loop runs over a copy, so an observer may register or unregister inside onChanged
        // without breaking the iteration.
        for (WeakReference<T> ref : new ArrayList<WeakReference<T>>(mObservers)) {
            T o = ref.get();
            if (o != null) o.onChanged();
        }
    }
}
