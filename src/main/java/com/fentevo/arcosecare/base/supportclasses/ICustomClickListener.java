/*
 * A single no-argument onClick callback for callers to implement.
 */
package com.fentevo.arcosecare.base.supportclasses;

public interface ICustomClickListener {
    void onClick();
}
