package com.huawei.musket.core.extractors.annotations;

import com.huawei.musket.core.extractors.BasicExtractor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The extractor class to apply. The value must be a subtype of BasicExtractor.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Extractor {
    /**
     * Read reflectively, so RUNTIME retention is required; the class must be a BasicExtractor
     * subtype.
     */
    Class<? extends BasicExtractor> value();
}
