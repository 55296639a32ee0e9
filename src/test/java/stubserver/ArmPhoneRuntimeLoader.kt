/*
 * Hooks ensureLoaded so that both native loads finish first and the os.arch change comes strictly
 * after them.
 */
package stubserver

import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader

/**
 * Presents the Arm phone that the app runs on: once Robolectric has loaded its native libraries for this
 * machine (its runtime and Conscrypt's, before it creates the Application), `os.arch` names Arm, so
 * `SystemInfo.isArmDevice` takes the phone's path on x86 and Arm machines alike.
 */
class ArmPhoneRuntimeLoader : DefaultNativeRuntimeLoader() {
    override fun ensureLoaded() {
        super.ensureLoaded()
        // Initialising NativeCrypto loads Conscrypt's native library now, while os.arch still
        // names this machine.
        Class.forName("org.conscrypt.NativeCrypto", true, javaClass.classLoader)
        System.setProperty("os.arch", "aarch64")
    }
}
