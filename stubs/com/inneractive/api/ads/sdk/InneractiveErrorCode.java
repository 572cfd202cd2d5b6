// Stand-in for the Inneractive SDK's error codes (an outside ad SDK, not served).
package com.inneractive.api.ads.sdk;

public enum InneractiveErrorCode { CONNECTION_ERROR, NO_FILL, INVALID_INPUT, SERVER_INTERNAL_ERROR }
