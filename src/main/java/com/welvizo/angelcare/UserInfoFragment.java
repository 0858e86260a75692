package com.welvizo.angelcare;

/**
 * Care target info, contacts and photos (a shell for now).
 */
public class UserInfoFragment extends BaseFragment
{
}
