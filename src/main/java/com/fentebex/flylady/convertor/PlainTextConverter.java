/*
 * Turns any object into an indented plain-text list by running a new PlainTextConverterVisitor
 * over a fresh StringBuilder. Both decode methods throw UnsupportedOperationException.
 */
package com.fentebex.flylady.convertor;

import com.fentebex.flylady.convertor.visitor.PlainTextConverterVisitor;

import java.util.List;

/**
 * A plain text converter
 * 
 */
public class PlainTextConverter implements Converter {

    @Override
    public String encode(Object obj) {
        StringBuilder sb = new StringBuilder();

        // A new visitor per call starts each encoding with no indentation, so no offset state
        // carries over between calls.
        PlainTextConverterVisitor visitor = new PlainTextConverterVisitor(sb);
        visitor.visit(obj);

        return sb.toString();
    }

    @Override
    public <T> T decode(String message, Class<T> destClass) {
        throw new UnsupportedOperationException("Decoding is not supported");
    }

    @Override
    public <T> List<T> decodeCollection(String message, Class<T[]> destClass) {
        throw new UnsupportedOperationException("Decoding is not supported");
    }

}
