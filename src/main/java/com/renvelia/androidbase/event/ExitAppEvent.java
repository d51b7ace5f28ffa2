package com.renvelia.androidbase.event;

/**
 * Posted on EventBus to close every open BaseActivity.
 */
public class ExitAppEvent {
}
