/*
 * Stand-in for the ad SDK's load error type, as the ad listeners take it. No ad SDK is available
 * here; the type carries nothing.
 */
package common.sdk.ads.api;

public class AdError {
}
