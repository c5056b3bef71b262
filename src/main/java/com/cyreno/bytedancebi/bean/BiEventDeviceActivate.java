/*
 * Declares no fields or methods; only its type sets it apart.
 */
package com.cyreno.bytedancebi.bean;

public class BiEventDeviceActivate {}
