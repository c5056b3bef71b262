package com.galtenor.kxqp.trace

/**
 * 运行时可见的方法标记注解
 */
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class TraceMethod
