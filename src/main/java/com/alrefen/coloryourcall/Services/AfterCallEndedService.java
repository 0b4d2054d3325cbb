package com.alrefen.coloryourcall.Services;

import com.alrefen.coloryourcall.R;

/**
 * After-call view for an answered call that has ended.
 */
public class AfterCallEndedService extends AfterCallOverlayService {

    @Override
    protected int getTitleRes() {
        return R.string.screens_after_call_ended;
    }
}
