// Stand-in for the Facebook Audience Network SDK: no ad is ever filled.
package com.facebook.ads;

/** What the listener callbacks name as their source. */
public interface Ad {
}
