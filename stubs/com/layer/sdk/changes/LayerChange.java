/*
 * Stand-in for the Layer SDK's LayerChange (the Layer SDK and its server, in memory): one inserted
 * or updated conversation or message, as seen by the client that receives the event.
 */
package com.layer.sdk.changes;

public class LayerChange {

    public enum Type { INSERT, UPDATE }

    public enum ObjectType { CONVERSATION, MESSAGE }

    private final Type mChangeType;
    private final ObjectType mObjectType;
    private final Object mObject;

    public LayerChange(Type changeType, ObjectType objectType, Object object) {
        mChangeType = changeType;
        mObjectType = objectType;
        mObject = object;
    }
}
