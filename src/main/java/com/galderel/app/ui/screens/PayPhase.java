/*
 * Six payment stages declared in order; ordinal and values() follow this order.
 */
package com.galderel.app.ui.screens;

public enum PayPhase {
    STARTING,
    CODE,
    APPROVE,
    WAITING,
    PAID,
    FAILED;
}
