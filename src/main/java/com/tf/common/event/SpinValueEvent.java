/*
 * Carries only its source spin; a listener calls the spin's getters for the new value.
 */
package com.tf.common.event;

import java.util.EventObject;

/**
 * Sent by a TFSpinControl when the user changed its value (typed and committed, or an arrow).
 */
public class SpinValueEvent extends EventObject {
    public SpinValueEvent(Object source) {
        super(source);
    }
}
