/*
 * Encrypts the token wrapped in fixed text and compares the result with signed.
 */
package com.galtenor.kxqp.util

import com.galtenor.app.util.StringCrypto

object TokenChecker {

    @JvmStatic
    fun verifyToken(token: String?, signed: String): Boolean {
        return StringCrypto.encrypt("ji${token}feng") == signed
    }
}
