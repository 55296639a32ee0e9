package app.tasks

/**
 * Base for tasks started by a TaskManager.
 */
abstract class BaseTask(mTaskMgr: TaskManager) {
    val taskManager: TaskManager = mTaskMgr

    /**
     * Subclasses begin their work here, scheduling through taskManager.
     */
    abstract fun start()
}
