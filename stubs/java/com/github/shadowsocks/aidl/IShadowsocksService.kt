// Stand-in for the shadowsocks core's service interface.
package com.github.shadowsocks.aidl

interface IShadowsocksService
