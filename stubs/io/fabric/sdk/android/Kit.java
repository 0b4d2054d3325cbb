// Stand-in for the Fabric SDK: kits are accepted and do nothing.
package io.fabric.sdk.android;

/** What Fabric.with takes. */
public abstract class Kit {
}
