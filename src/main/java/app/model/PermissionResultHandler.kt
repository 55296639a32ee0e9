/*
 * A base class that gives PermissionCallback an empty result handler, so subclasses override it
 * only when they need to.
 */
package app.model

import app.permission.PermissionUtils

/**
 * 权限结果处理器基类，抽象类得用来实现接口
 */
abstract class PermissionResultHandler : PermissionUtils.PermissionCallback {
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // TODO 请重写此方法，如果不做任何操作则不必实现
    }
}
