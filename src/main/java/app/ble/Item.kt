package app.ble

/** TEMP: the smallest Item that LoggingInterceptor (and ItemCursor) need; the owner's version replaces it. */
interface Item
