package com.welvizo.angelcare;

/**
 * Adds and removes care targets (a shell for now).
 */
public class CareTargetManageFragment extends BaseFragment
{
}
