package com.melrafen.consumer.retrofit.requests;

/**
 *
 * Body for registering a GCM registration id for an install
 */
public class GCMRequest {

    private final String installId;
    private final String registrationId;

    /**
     * Takes the registration id first, in the opposite order from the fields.
     */
    public GCMRequest(String regId, String installId) {
        this.registrationId = regId;
        this.installId = installId;
    }
}
