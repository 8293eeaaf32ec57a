/*
 * Carries only its source, the spin that changed; a listener reads the new state from the spin's
 * getters.
 */
package com.tf.common.event;

import java.util.EventObject;

/**
 * Sent by a TFSpinControl after an arrow step or when the user typed a value in another unit.
 */
public class SpinAdjustEvent extends EventObject {
    public SpinAdjustEvent(Object source) {
        super(source);
    }
}
