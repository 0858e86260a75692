package com.welvizo.angelcare;

/**
 * Call limit settings (a shell for now).
 */
public class WarmSettingCallFragment extends BaseFragment
{
}
