// Stand-in for Crashlytics (Fabric kit): crash reports are accepted and dropped.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
