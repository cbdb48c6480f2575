package app.TorriRio.Interfaces;

import android.location.Location;

/**
 * Posted on the default EventBus with the device's best last known location, which may be null.
 */
public class LocationChangedEvent {

    public final Location location;

    public LocationChangedEvent(Location location) {
        this.location = location;
    }
}
