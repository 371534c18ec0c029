package com.assaabloy.mobilekeys.api.internal.statistics

/** The names of the events the statistics server takes, as its JSON answer gives them. */
class ValidEventFilter(val events: Set<String>)
