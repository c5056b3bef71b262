package com.zero.support.recycler;

/**
 * An entry of a recycler list; ListDiffer pairs entries by class and compares them with equals.
 */
public class RecyclerItem {
}
