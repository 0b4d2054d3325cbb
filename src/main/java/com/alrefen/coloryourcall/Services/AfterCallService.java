package com.alrefen.coloryourcall.Services;

import com.alrefen.coloryourcall.R;

/**
 * After-call view for a missed call.
 */
public class AfterCallService extends AfterCallOverlayService {

    @Override
    protected int getTitleRes() {
        return R.string.screens_after_call_missed;
    }
}
