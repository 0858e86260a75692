package com.welvizo.angelcare;

/**
 * Medicine reminders (a shell for now).
 */
public class EventRemindFragment extends BaseFragment
{
}
