package com.welvizo.angelcare;

/**
 * Tracking-with-interval settings (a shell for now).
 */
public class WarmSettingTrackingWithIntervalFragment extends BaseFragment
{
}
