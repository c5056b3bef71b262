/*
 * Abstract id store that can be chained to a parent store. resolveValue merges a proposed value
 * with this store's current one. With a parent, the parent chain decides the result and this store
 * mirrors it. At the end of the chain, a valid proposed value wins, then a valid stored value,
 * then the fallback. setHandler passes the handler to every store along the parent chain.
 */
package com.bytedance.identity;

import android.os.Handler;

public abstract class IdStore {

    public      IdStore parent;
    public      Handler handler;

    public abstract String getValue(String key);

    public abstract void putValue(String key, String value);

    public final String resolveClientUdid(String clientUdid, String ssId) {
        return resolveValue(clientUdid, ssId, new IdSource<String>() {
            @Override
            public final void set(String clientUdid) {
                putValue("clientudid", clientUdid);
            }

            @Override
            public final boolean isValid(String clientUdid) {
                return IdValidator.isValid(clientUdid);
            }

            @Override
            public final boolean isSame(String clientUdid1, String clientUdid2) {
                return IdValidator.isSame(clientUdid1, clientUdid2);
            }

            // Recurses into the parent's resolveClientUdid, so each level of the chain reads and
            // writes its own clientudid.
            @Override
            public final String resolve(Object clientUdid1, Object ssId, IdStore store) {
                return store.resolveClientUdid((String) clientUdid1, (String) ssId);
            }

            @Override
            public final String get() {
                return getValue("clientudid");
            }
        });
    }

    /**
     * Only forwards to the parent; without a parent, nothing happens.
     */
    public void storeClientUdid(String s) {
        if (parent != null) {
            parent.storeClientUdid(s);
        }
    }

    // Resolves a value against the stored one, delegating to the parent store when there is one.
    public final <T> T resolveValue(T param, T ssId, IdSource<T> source) {
        // Worked case with no parent: param "" is invalid and the stored value "abc" is valid, so
        // param becomes "abc", ssId becomes "abc", nothing is written, and "abc" is returned. With
        // param "new" valid instead, "new" is returned and written.
        IdStore store = parent;
        String curValue = source.get();
        boolean param_valid = source.isValid(param);
        boolean valid = source.isValid((T)curValue);
        if (!param_valid && valid) {
            param = (T)curValue;
        }
        if (store != null) {
            String newValue = source.resolve(param, ssId, store);
            // This store writes only when the parent's answer differs from its own current value.
            if (!source.isSame((T)newValue, (T)curValue)) {
                source.set((T)newValue);
            }
            return (T)newValue;
        }
        boolean flag;
        if (param_valid || valid) {
            flag = true;
            ssId = param;
        } else {
            flag = false;
        }
        // Writes the fallback only when neither the param nor the stored value is valid and the
        // fallback is valid. Otherwise it writes only a valid param that differs from the stored
        // value.
        if ((!flag && source.isValid(ssId)) || (param_valid && !source.isSame(ssId, (T)curValue))) {
            source.set(ssId);
        }
        return (T)ssId;
    }

    public final void setHandler(Handler handler) {
        if (parent != null) {
            parent.setHandler(handler);
        }
        this.handler = handler;
    }

    public final void setParent(IdStore idStore) {
        this.parent = idStore;
    }

    public interface IdSource<L> {
        void set(L v);

        boolean isValid(L v);

        boolean isSame(L a, L b);

        String resolve(Object a, Object b, IdStore store);

        String get();
    }
}
