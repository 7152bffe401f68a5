/*
 * Holds a priority queue of listeners per event type, a shared atomic counter and an enabled flag;
 * no dispatch logic is defined here.
 */
package app.events;

import com.selrimex.games.lib_pops.config.EventType;

import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class EventDispatcher {

    public Map<EventType, PriorityQueue<PrioritizedListener>> listeners = new HashMap<>();
    public AtomicInteger counter = new AtomicInteger();

    public boolean enabled = true;
}
