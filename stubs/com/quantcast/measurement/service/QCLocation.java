/*
 * Replacement for Quantcast Measurement's location setting, which no registry serves. The
 * replacement client gathers no location.
 */
package com.quantcast.measurement.service;

public final class QCLocation {

    private QCLocation() {
    }

    /**
     * The flag is ignored here; Quantcast's client switches location gathering on or off.
     */
    public static void setEnableLocationGathering(boolean enabled) {
    }
}
