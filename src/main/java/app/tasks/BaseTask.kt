/*
 * Base for tasks that keep a TaskManager and are begun by calling start().
 */
package app.tasks

abstract class BaseTask(val taskMgr: TaskManager) {
    val taskManager: TaskManager = taskMgr

    abstract fun start()
}
