/*
 * Stand-in for the Layer SDK's Query and its builder (the Layer SDK and its server, in memory).
 * LayerClient.executeQuery runs it over the authenticated user's conversations and their messages.
 */
package com.layer.sdk.query;

import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Query {

    public enum ResultType { OBJECTS, COUNT }

    private final Class<?> mQueryClass;
    private final Predicate mPredicate;
    private final SortDescriptor mSortDescriptor;

    private Query(Builder builder) {
        mQueryClass = builder.mQueryClass;
        mPredicate = builder.mPredicate;
        mSortDescriptor = builder.mSortDescriptor;
    }

    public static Builder builder(Class<?> queryClass) {
        return new Builder(queryClass);
    }

    /**
     * Stand-in plumbing for LayerClient (not Layer API): picks the items of the queried class that
     * match, as seen by userId. Items come oldest first; sorting by CREATED_AT reverses that, and
     * LAST_MESSAGE_RECEIVED_AT puts the latest last message first (conversations without one last).
     */
    public List<Object> select(List<?> items, String userId) {
        List<Object> results = new ArrayList<Object>();
        for (Object item : items) {
            if (mQueryClass.isInstance(item) && (mPredicate == null || mPredicate.matches(item, userId))) {
                results.add(item);
            }
        }
        if (mSortDescriptor != null) {
            Collections.reverse(results);
            if (mSortDescriptor.mProperty == Conversation.Property.LAST_MESSAGE_RECEIVED_AT) {
                Collections.sort(results, new Comparator<Object>() {
                    @Override
                    public int compare(Object a, Object b) {
                        return Long.compare(lastReceivedAt(b), lastReceivedAt(a));
                    }
                });
            }
        }
        return results;
    }

    private static long lastReceivedAt(Object conversation) {
        Message last = ((Conversation) conversation).getLastMessage();
        return last == null ? 0 : last.getReceivedAt().getTime();
    }

    public static class Builder {

        private final Class<?> mQueryClass;
        private Predicate mPredicate;
        private SortDescriptor mSortDescriptor;

        private Builder(Class<?> queryClass) {
            mQueryClass = queryClass;
        }

        /** Takes a Predicate or a CompoundPredicate. */
        public Builder predicate(Predicate predicate) {
            mPredicate = predicate;
            return this;
        }

        public Builder sortDescriptor(SortDescriptor sortDescriptor) {
            mSortDescriptor = sortDescriptor;
            return this;
        }

        public Query build() {
            return new Query(this);
        }
    }
}
