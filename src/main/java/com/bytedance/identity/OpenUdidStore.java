/*
 * Binds resolveValue to a given store's "openudid" key, with validity and equality taken from
 * IdValidator. resolve wraps the parent store in a new OpenUdidStore, so resolution walks up the
 * chain and each level reads and writes its own openudid.
 */
package com.bytedance.identity;

public final class OpenUdidStore implements IdStore.IdSource<String> {

    public final IdStore store;

    public OpenUdidStore(IdStore store) {
        this.store = store;
    }

    @Override
    public final void set(String openUdid) {
        store.putValue("openudid", openUdid);
    }

    @Override
    public final boolean isValid(String openUdid) {
        return IdValidator.isValid(openUdid);
    }

    @Override
    public final boolean isSame(String openUdid1, String openUdid2) {
        return IdValidator.isSame(openUdid1, openUdid2);
    }

    @Override
    public final String resolve(Object openUdid, Object ssId, IdStore store) {
        return store.resolveValue((String) openUdid, (String) ssId, new OpenUdidStore(store));
    }

    @Override
    public final String get() {
        return store.getValue("openudid");
    }

}
