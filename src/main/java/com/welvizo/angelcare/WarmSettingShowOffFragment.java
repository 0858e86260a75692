package com.welvizo.angelcare;

/**
 * Show-off photos (a shell for now).
 */
public class WarmSettingShowOffFragment extends BaseFragment
{
}
