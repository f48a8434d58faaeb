package com.solvetia.ai.iplay.view.adapter;

/**
 * Adapter type the catch-up tab declares a field of; nothing uses it yet.
 */
public class ProgramAdapter {
}
