/*
 * Listener type whose natural ordering lets priority queues sort listeners.
 */
package app.events;

public interface PrioritizedListener extends Comparable<PrioritizedListener> {

}
