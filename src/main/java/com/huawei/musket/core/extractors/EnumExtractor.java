/*
 * One-hot encodes enum constants by ordinal, with one slot per constant of the given enum class; a
 * null value yields an all-zero block.
 */
package com.huawei.musket.core.extractors;

public class EnumExtractor<T extends Enum> extends OneHotExtractor<T> {
    private final int max;
    Class<? extends Enum> enumClazz;

    public EnumExtractor(Class<? extends Enum> enumClazz) {
        this.enumClazz = enumClazz;
        // The vector width is fixed here from the constant count, so every encoding of this enum
        // has the same length.
        this.max = enumClazz.getEnumConstants().length;
    }

    @Override
    protected int getNum(T source) {
        if (source == null) return -1;
        return source.ordinal();
    }

    @Override
    protected int max() {
        return max;
    }

    public Class<? extends Enum> getEnumClazz() {
        return enumClazz;
    }
}
