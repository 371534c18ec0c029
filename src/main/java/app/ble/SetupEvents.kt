package app.ble

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

// The statistics messages the TSM steps hand to the ConnectionListener: the setup progress ([SetupReporter])
// and the kind of Seos command an update ran ([SeosTransaction]). A null errorCode means the step succeeded.

/** Setup progress, in percent. */
class ProgressEvent @JvmOverloads constructor(val progress: Int, val errorCode: InternalErrorCode? = null) : Message()

/** A CDM command of the setup ran in [phase]. */
class CdmEvent @JvmOverloads constructor(val phase: Int, val errorCode: InternalErrorCode? = null) : Message()

/** A personalization command of the setup ran in [phase], after [pollCount] polls. */
class PersonalizeEvent(val phase: Int, val errorCode: InternalErrorCode?, val pollCount: Int) : Message() {
    constructor(phase: Int, pollCount: Int) : this(phase, null, pollCount)
}

/** The [count]th AKE command of the setup ran in [phase]. */
class AkeEvent @JvmOverloads constructor(val phase: Int, val count: Int, val errorCode: InternalErrorCode? = null) :
    Message()

/** The setup finished. */
class CompletedEvent : Message()

/** An update issued a key. */
class IssueEvent : Message()

/** An update changed a key. */
class UpdateEvent : Message()

/** An update revoked a key. */
class RevokeEvent : Message()
