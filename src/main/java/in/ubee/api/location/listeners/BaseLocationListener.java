/*
 * Common parent type for the location callback interfaces; it declares no methods.
 */
package in.ubee.api.location.listeners;

public interface BaseLocationListener {
}
