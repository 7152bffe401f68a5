package com.selrimex.games.lib_pops.config;

/**
 * The kinds of event that EventDispatcher keeps listeners for.
 */
public enum EventType {
}
