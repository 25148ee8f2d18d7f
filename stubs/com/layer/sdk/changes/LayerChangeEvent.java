/*
 * Stand-in for the Layer SDK's LayerChangeEvent (the Layer SDK and its server, in memory): the
 * changes one store operation made, handed to LayerChangeEventListener.MainThread listeners.
 */
package com.layer.sdk.changes;

import java.util.List;

public class LayerChangeEvent {

    private final List<LayerChange> mChanges;

    public LayerChangeEvent(List<LayerChange> changes) {
        mChanges = changes;
    }

    public List<LayerChange> getChanges() {
        return mChanges;
    }
}
