/*
 * Holds one shared JSON converter and one plain-text converter, both created when the class loads,
 * so every caller gets the same instances.
 */
package com.fentebex.flylady.convertor;

/**
 * The converter registry
 * 
 */
public class ConverterRegistry {

    /**
     * JSON converter
     */
    private static final JsonConverter jsonConverter = new JsonConverter();

    private static final PlainTextConverter plainTextConverter = new PlainTextConverter();

    /**
     * Returns the default converter
     * 
     * @return
     */
    public static Converter getConverter() {
        return jsonConverter;
    }

    /**
     * Returns the plain-text converter, which can only encode.
     */
    public static Converter getPlainTextConverter() {
        return plainTextConverter;
    }

}
