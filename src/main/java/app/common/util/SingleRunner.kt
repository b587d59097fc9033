/*
 * Runs suspend blocks one at a time behind a Mutex. Calling afterPrevious again from inside a
 * block never resumes.
 */
package app.common.util

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 串行执行任务：新任务需等待前一个任务结束后才开始
 */
class SingleRunner {
    private val mutex = Mutex()

    suspend fun <T> afterPrevious(block: suspend () -> T): T {
        mutex.withLock {
            return block()
        }
    }
}
