/*
 * Runtime-retained field annotation marking a Column field as part of a bean's key; BaseBean reads
 * primary() when building values.
 */
package com.android.staticslio.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键注解
 *
 */
@Retention(RetentionPolicy.RUNTIME)


@Target({ElementType.FIELD})
public @interface PrimaryKey {
    boolean primary() ;
}
