// Stand-in for LRecyclerView's OnItemClickListener (com.github.jdsjlzx, not served by the registry).
package com.github.jdsjlzx.interfaces;

public interface OnItemClickListener {
    void onItemClick(android.view.View view, int position);
}
