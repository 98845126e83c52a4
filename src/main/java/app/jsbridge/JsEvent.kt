package app.jsbridge

/**
 * One event the page can call by name; the bridge hands it the data and the page's event id.
 */
interface JsEvent {
    /**
     * Runs on the main thread. data is never null; it is "" when the page sent none.
     */
    fun handle(name: String, data: String, eventId: Int)
}
