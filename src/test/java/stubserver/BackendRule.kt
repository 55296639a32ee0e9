package stubserver

import org.junit.rules.ExternalResource

/** The backend replacement for one test: started on a free port and named in `bluesky.api`, stopped after it. */
class BackendRule : ExternalResource() {
    override fun before() {
        System.setProperty("bluesky.api", StubServer.start(0))
    }

    override fun after() = StubServer.stop()
}

