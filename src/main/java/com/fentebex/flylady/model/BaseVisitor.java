/*
 * Gives every Visitor method a default. visit(Object) sends Visitable objects through their
 * accept, and accept then calls the overload for the object's concrete type. Any other object goes
 * to unvisitableObject, which subclasses must provide. The Routine, ZoneArea, Zone and ZoneTask
 * overloads do nothing, so subclasses override only the ones they need. The meal overloads are
 * left to subclasses.
 */
package com.fentebex.flylady.model;

abstract public class BaseVisitor implements Visitor {
////////////////////////////////////////////////////////////////////////////////////////////
// Visitor
////////////////////////////////////////////////////////////////////////////////////////////
@Override
public void visit(Object visitable) {
if (visitable instanceof Visitable) {
	Visitable instance = (Visitable)visitable;
	// The cast selects the Visitable overload, so the call does not recurse back into
	// visit(Object).
	visit(instance);
}
else {
	unvisitableObject(visitable);
}
}
@Override
public void visit(Visitable visitable) {
	visitable.accept(this);
}	


@Override
public void visit(Routine routine) {

}

@Override
public void visit(ZoneArea area) {

}

@Override
public void visit(Zone zone) {

}

@Override
public void visit(ZoneTask task) {

}
////////////////////////////////////////////////////////////////////////////////////////////
// abstract
////////////////////////////////////////////////////////////////////////////////////////////
abstract protected void unvisitableObject(Object object);
}
