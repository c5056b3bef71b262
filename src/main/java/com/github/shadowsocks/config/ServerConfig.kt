/*
 * Mutable holder of four string fields, serialized to a JSON object with the same keys; toString
 * returns that JSON text.
 */
package com.github.shadowsocks.config

import org.json.JSONObject

class ServerConfig {
   var ip = ""
   var port = ""
   var key = ""
   var up = ""
   override fun toString(): String {
        return toJson().toString()
    }
   fun toJson(): JSONObject {
       val data = JSONObject()
       data.put("ip", ip)
       data.put("port", port)
       data.put("key", key)
       data.put("up", up)
            return data
        }
}
