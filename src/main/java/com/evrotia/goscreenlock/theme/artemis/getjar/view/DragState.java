/*
 * Holds per-item drag data for a ShapeContainer, starting active at scale 1 with zero offsets and
 * start time.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.view;

final class DragState {
    final ShapeContainer container;
    float offsetX, offsetY, scale;
    long startTime;
    boolean active;

    DragState(final ShapeContainer container) {
        this.container = container;
        this.active = true;
        this.scale = 1;
    }

}
