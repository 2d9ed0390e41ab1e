/*
 * Stand-in for the Answers kit of Fabric (not served).
 */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
