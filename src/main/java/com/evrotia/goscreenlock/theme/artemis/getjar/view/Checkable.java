/*
 * Declares one query, isActive, for types that report an on or off state.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar.view;

public interface Checkable {
    boolean isActive();
}
