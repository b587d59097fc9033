/*
 * Both entry points share one Mutex, so their blocks never overlap.
 */
package app.common.util

import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 挂起任务锁：任务依次执行；runLatest 先取消仍在执行的上一个 runLatest 任务
 */
class SuspendLock<T> {
    private val mutex = Mutex()
    private var latest: Job? = null

    suspend fun runExclusive(block: suspend () -> T): T = mutex.withLock { block() }

    suspend fun runLatest(block: suspend () -> T): T = coroutineScope {
        // cancelAndJoin also waits for the cancelled job to end, so it no longer holds the mutex.
        latest?.cancelAndJoin()
        async { runExclusive(block) }.also { latest = it }.await()
    }
}
