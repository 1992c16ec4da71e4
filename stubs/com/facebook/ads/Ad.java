/* Stand-in for Facebook Audience Network's Ad: what an ad listener is told about. */
package com.facebook.ads;

/**
 * Declares no methods, unlike Audience Network's Ad, which has getPlacementId and destroy.
 */
public interface Ad {
}
