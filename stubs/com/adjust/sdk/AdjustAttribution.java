// Stand-in for the Adjust attribution SDK: an organic install with a per-install id; nothing is sent.
package com.adjust.sdk;

/** Only adid is filled in; an organic install has no tracker, network or campaign. */
public class AdjustAttribution {

    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
    public String adid;
}
