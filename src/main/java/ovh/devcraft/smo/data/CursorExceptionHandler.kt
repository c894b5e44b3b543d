/*
 * Coroutine context element that handles uncaught coroutine exceptions by logging them as errors;
 * it neither rethrows nor cancels anything itself.
 */
package ovh.devcraft.smo.data

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

import ovh.devcraft.smo.Log

class CursorExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("Exception handler: $exception")
    }
}
