/*
 * Checks that a result of null after suspension leads to another call whose value reaches the
 * completion, and that a receiver giving only null ends in null.
 */
package app.coroutine

import kotlin.coroutines.*
import org.junit.Assert.assertEquals
import org.junit.Test

class TimedOperationTest {
    @Test
    fun givesTheFirstValueOrNull() {
        lateinit var waiting: Continuation<Any?>
        var outcome: Any? = null
        val completion = Continuation<Any?>(EmptyCoroutineContext) { outcome = it.getOrThrow() }
        TimedOperation.execute({ key -> suspendCoroutine<Any?> { waiting = it }?.let { "$key$it" } }, "k", completion)
        // The receiver returns null here, so the loop starts it again and waiting is replaced.
        waiting.resume(null)
        waiting.resume("v")
        assertEquals("kv", outcome)
        assertEquals(null, TimedOperation.execute({ null }, "k", completion))
    }
}
