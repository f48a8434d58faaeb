/*
 * Fieldless marker type; its class is its only information.
 */
package com.solvetia.ai.iplay.model;

public class FinishEvent {
}
