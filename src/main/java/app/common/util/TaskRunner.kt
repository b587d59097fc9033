/*
 * Delegates to SuspendLock.runLatest, so each execute cancels the unfinished one.
 */
package app.common.util

/**
 * 只保留最新的任务：执行新任务前取消仍在执行的上一个
 */
class TaskRunner<T> {
    private val lock = SuspendLock<T>()

    suspend fun execute(block: suspend () -> T): T = lock.runLatest(block)
}
