/*
 * Marker annotation kept at runtime so reflection can detect it.
 */
package com.huawei.musket.core.extractors.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface In {
}
