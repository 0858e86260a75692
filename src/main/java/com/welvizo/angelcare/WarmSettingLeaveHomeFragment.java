package com.welvizo.angelcare;

/**
 * Leave-home area settings (a shell for now).
 */
public class WarmSettingLeaveHomeFragment extends BaseFragment
{
}
