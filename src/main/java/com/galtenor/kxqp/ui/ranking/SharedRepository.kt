/*
 * Holds one lazily created SharedRepository, reached through getInstance(); the class has no
 * fields or methods yet.
 */
package com.galtenor.kxqp.ui.ranking

class SharedRepository private constructor() {

    companion object {
        fun getInstance(): SharedRepository {
            return SingletonHolder.getInstance()
        }
    }

    private object SingletonHolder {
        private val instance = SharedRepository()
        fun getInstance(): SharedRepository {
            return SingletonHolder.instance
        }
    }

}
