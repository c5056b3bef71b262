/*
 * Holds one lazily created CacheRepository, reached through getInstance(); the class itself has no
 * fields or methods yet.
 */
package com.galtenor.kxqp.ui.ranking

class CacheRepository private constructor() {

    companion object {
        fun getInstance(): CacheRepository {
            return SingletonHolder.getInstance()
        }
    }

    private object SingletonHolder {
        private val instance = CacheRepository()
        fun getInstance(): CacheRepository {
            return SingletonHolder.instance
        }
    }

}
