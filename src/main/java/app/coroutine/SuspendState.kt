@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Holds the locals of TimedOperation.execute while it is suspended.
internal class SuspendState(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    @kotlin.jvm.JvmField
    var receiver: Any? = null
    @kotlin.jvm.JvmField
    var key: Any? = null
    @kotlin.jvm.JvmField
    var value: Any? = null
    @kotlin.jvm.JvmField
    var index: Int = 0
    @kotlin.jvm.JvmField
    var startTime: Long = 0L
    @kotlin.jvm.JvmField
    var deadline: Long = 0L
    @kotlin.jvm.JvmField
    var result: Any? = null
    @kotlin.jvm.JvmField
    var stateBits: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // execute reads the awaited call's outcome from this field after resuming.
        this.result = result
        // The sign bit tells the resumed function that it is being resumed, not called anew.
        this.stateBits = this.stateBits or Int.MIN_VALUE
        // The null arguments are fine here because this object already holds the saved locals, and
        // passing it back lets execute resume where it stopped.
        return TimedOperation.execute(null, null, this)
    }
}
