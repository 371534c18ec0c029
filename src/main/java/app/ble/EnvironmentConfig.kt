package app.ble

import com.assaabloy.mobilekeys.api.tsm.Environment

/**
 * The TSM environments the library may work against, with the code settings ([mask], [base], [extra], [flag])
 * they are picked by.
 */
open class EnvironmentConfig(
    val environments: List<Environment>,
    val mask: Int,
    val base: Int,
    val extra: Int,
    val flag: Boolean
) {
    constructor(environments: List<Environment>) : this(environments, 0, 0, 0, false)
}
