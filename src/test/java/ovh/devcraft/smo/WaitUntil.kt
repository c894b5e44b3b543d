package ovh.devcraft.smo

/**
 * Waits for [condition], which the app reaches in the background, to hold; fails after 10 s.
 */
fun waitUntil(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!runCatching(condition).getOrDefault(false)) {
        check(System.currentTimeMillis() < end) { "Timed out waiting until $what" }
        Thread.sleep(50)
    }
}
