/* Stand-in for Facebook Audience Network's AdError; the stand-in ads never fail, so none is made. */
package com.facebook.ads;

/**
 * No error code or message, unlike Audience Network's getErrorCode and getErrorMessage.
 */
public class AdError {
}
