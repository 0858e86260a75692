package com.welvizo.angelcare;

/**
 * List of news items (a shell for now).
 */
public class newsInfoListFragment extends BaseFragment
{
}
