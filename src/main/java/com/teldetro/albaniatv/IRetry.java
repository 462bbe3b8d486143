/*
 * Single-method callback whose implementation holds the action to run again.
 */
package com.teldetro.albaniatv;

public interface IRetry {
    void retry();
}
