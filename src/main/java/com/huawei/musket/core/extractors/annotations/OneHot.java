/*
 * Runtime-retained annotation carrying one int, readable through reflection.
 */
package com.huawei.musket.core.extractors.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface OneHot {
    int value();
}
