/*
 * Attaches one throwable as suppressed to another; subclasses may override this.
 */
package app.throwable

open class ThrowableSuppressor {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }

}
