/*
 * Stand-in for the Layer SDK's CompoundPredicate (the Layer SDK and its server, in memory): two
 * predicates that must both hold.
 */
package com.layer.sdk.query;

public class CompoundPredicate extends Predicate {

    public enum Type { AND }

    private final Predicate mFirst;
    private final Predicate mSecond;

    public CompoundPredicate(Type type, Predicate first, Predicate second) {
        super(null, null, null);
        mFirst = first;
        mSecond = second;
    }

    @Override
    public boolean matches(Object item, String userId) {
        return mFirst.matches(item, userId) && mSecond.matches(item, userId);
    }
}
