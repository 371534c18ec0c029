package app.ble

/** Tells the listener that the checks in [names] passed and the check [field] failed. */
class ParamRequest(val names: List<String>, val field: String) : Message()
