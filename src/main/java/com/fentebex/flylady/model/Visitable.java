/*
 * Objects that pass themselves to the matching visitor overload.
 */
package com.fentebex.flylady.model;

public interface Visitable {
void accept(Visitor visitor);
}
