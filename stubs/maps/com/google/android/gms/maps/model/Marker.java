// Stand-in for Google Maps' Marker: keeps what its MarkerOptions gave and whether its info window
// was asked to show; draws nothing.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;
    private boolean infoWindowShown;

    /**
     * The constructor is public here, while real Markers come only from addMarker.
     */
    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }
}
