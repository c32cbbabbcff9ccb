/*
 * Repeatedly starts a suspending receiver with one key until it gives a value other than null or
 * one second has passed. Progress is kept in a SuspendState, so a suspended call can later
 * continue the same loop.
 */
package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

// Gives the first value other than null of receiver(key), or null after a second.
object TimedOperation {
    @Suppress("UNCHECKED_CAST")
    fun execute(receiver: (suspend (Any?) -> Any?)?, key: Any?, completion: Continuation<Any?>): Any? {
        // A SuspendState with negative stateBits is taken as a resumption: its stored result
        // becomes the value, and getOrThrow rethrows a failure.
        val state = if (completion is SuspendState && completion.stateBits < 0) completion.apply {
            value = (result as Result<*>).getOrThrow()
        } else SuspendState(completion).apply {
            this.receiver = receiver
            this.key = key
            startTime = System.currentTimeMillis()
            deadline = startTime + 1000
        }
        // The deadline is checked only between calls, so a suspended call can outlast the second.
        while (state.value == null && System.currentTimeMillis() < state.deadline) {
            state.index++
            state.value = (state.receiver as suspend (Any?) -> Any?).startCoroutineUninterceptedOrReturn(state.key, state)
            if (state.value === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        }
        return state.value
    }
}
