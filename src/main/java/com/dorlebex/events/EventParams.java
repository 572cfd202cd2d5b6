package com.dorlebex.events;

import java.util.HashMap;

/**
 * Extra name/value pairs sent with an event.
 */
public class EventParams extends HashMap<String, String> {
}
