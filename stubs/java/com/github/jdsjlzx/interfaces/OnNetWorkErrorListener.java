// Stand-in for LRecyclerView's OnNetWorkErrorListener (com.github.jdsjlzx, not served by the registry).
package com.github.jdsjlzx.interfaces;

public interface OnNetWorkErrorListener {
    void reload();
}
