package com.teldetro.albaniatv;

/**
 * Progress of a network request: running, then success or failed.
 */
public enum NETWORK_STATE{
    RUNNING, SUCCESS, FAILED
}
