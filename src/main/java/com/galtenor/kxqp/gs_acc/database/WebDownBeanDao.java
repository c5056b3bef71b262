/*
 * DAO contract for WebDownBean rows: add one or many, update, remove and fetch by id, fetch all or
 * by url pattern, and LiveData forms of fetch-all and fetch-by-id.
 */
package com.galtenor.kxqp.gs_acc.database;

import androidx.lifecycle.LiveData;

import com.galtenor.kxqp.gs_acc.bean.WebDownBean;

import java.util.List;

public interface WebDownBeanDao {

    void addWebDownBean(WebDownBean price);

    void addWebDownBeans(List<WebDownBean> price);

    void updateWebDownBean(WebDownBean price);

    void removeWebDownBean(long id);

    List<WebDownBean> getWebDownBeans();

    WebDownBean getWebDownBean(long id);

    List<WebDownBean> getWebDownBeans(String url);

    LiveData<List<WebDownBean>> getWebDownBeansLiveData();

    LiveData<WebDownBean> getWebDownBeanLiveData(long id);
}
