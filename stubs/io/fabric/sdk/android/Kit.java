/*
 * Stand-in for Fabric's kit type (Fabric is not served): the common type of Answers and Crashlytics.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
