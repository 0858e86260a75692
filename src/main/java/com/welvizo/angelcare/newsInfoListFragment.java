package com.welvizo.angelcare;

/**
 * List of news items: an empty page, as the app has no source of news.
 */
public class newsInfoListFragment extends BaseFragment
{
}
