/*
 * Reuses SpecialProxyInterceptor unchanged; its TAG logs under this subclass's name.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller;

public class OptimalSpecialProxyInterceptor extends SpecialProxyInterceptor {

}
