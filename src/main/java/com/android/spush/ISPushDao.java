package com.android.spush;

import java.util.List;

/**
 * The store of pulled push items, one table per category.
 */
public interface ISPushDao {
    String tableNameRouter(String cate);

    void writeItemToDb(PushItem item);

    List<PushItem> queryLatestItems(String cate, int count, int fromType);

    void setItemShown(String cate, long indexId);

    void setItemRead(String cate, long indexId);

    void setItemDeleted(String cate, long indexId);

    List<PushItem> queryNotDeletedItems();

    List<PushItem> queryNotDeletedItems(String cate);
}
