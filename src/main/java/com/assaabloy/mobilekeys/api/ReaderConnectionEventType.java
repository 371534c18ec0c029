package com.assaabloy.mobilekeys.api;

/** What happened on a reader connection. */
public enum ReaderConnectionEventType { OPENED, INFO, CLOSED }
