/*
 * Each observe call gets a version number mapped to a delivered flag, and the caller's observer is
 * wrapped. setValue and postValue mark every flag undelivered before handing the value to
 * LiveData; a wrapper forwards only while its flag is undelivered, then marks it delivered.
 */
package com.galtenor.app.util;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;

/**
 * LiveData that delivers each new value only once to every observer.
 */
public class SingleLiveEvent<T> extends LiveData<T> {
    /**
     * When false, setValue and postValue ignore null entirely, so a null neither replaces the
     * value nor notifies anyone.
     */
    protected boolean allowNullValues = true;
    private int nextVersion = 0;
    /**
     * Maps each version number to its delivered flag; it has its own lock because postValue can
     * reset it off the main thread.
     */
    private final HashMap<Integer, Boolean> observerVersions = new HashMap<>();
    /**
     * Maps each caller's observer to its wrapper, so removeObserver can find what was registered
     * with LiveData.
     */
    private final HashMap<Observer<? super T>, Observer<T>> wrappers = new HashMap<>();

    private void observeVersioned(final Integer version, final LifecycleOwner owner,
                                  final Observer<? super T> observer) {
        synchronized (observerVersions) {
            // A new observer starts as delivered, so it does not receive the value already held
            // when it subscribes.
            if (observerVersions.get(version) == null) {
                observerVersions.put(version, true);
            }
        }
        Observer<T> wrapper = new Observer<T>() {
            @Override
            public void onChanged(T t) {
                boolean pending;
                synchronized (observerVersions) {
                    pending = observerVersions.get(version) == false;
                    if (pending) {
                        observerVersions.put(version, true);
                    }
                }
                if (pending) {
                    if (t != null || allowNullValues) {
                        observer.onChanged(t);
                    }
                }
            }
        };
        wrappers.put(observer, wrapper);
        super.observe(owner, wrapper);
    }

    @Override
    public void removeObserver(Observer<? super T> observer) {
        // Accepts either the caller's observer or a wrapper; a wrapper is also removed from the
        // map's values before being unregistered.
        Observer<T> wrapper = wrappers.remove(observer);
        if (wrapper != null) {
            super.removeObserver(wrapper);
        } else {
            wrappers.values().remove(observer);
            super.removeObserver(observer);
        }
    }

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        observeVersioned(nextVersion++, owner, observer);
    }


    @Override
    public void setValue(T t) {
        if (t != null || allowNullValues) {
            synchronized (observerVersions) {
                for (HashMap.Entry<Integer, Boolean> version : observerVersions.entrySet()) {
                    version.setValue(false);
                }
            }
            super.setValue(t);
        }
    }


    @Override
    public void postValue(T value) {
        if (value != null || allowNullValues) {
            synchronized (observerVersions) {
                // Flags are reset at post time on the calling thread, before LiveData delivers the
                // value on the main thread.
                for (HashMap.Entry<Integer, Boolean> version : observerVersions.entrySet()) {
                    version.setValue(false);
                }
            }
            super.postValue(value);
        }

    }
}
