/*
 * A JUnit rule that gives each test its own server: before copies the server data into a directory
 * under target named by System.nanoTime, lets edit change that copy, and serves it on port 8090;
 * after stops it.
 */
package support

import org.junit.rules.ExternalResource
import standin.PlatformServer
import java.io.File

/**
 * The stand-in platform server on 127.0.0.1:8090 (the port of the app's platform_url setting) for one
 * test, serving a copy of stubs/server/data that [edit] may change first (file name -> new text).
 */
class StandInServer(private val edit: (File) -> Unit = {}) : ExternalResource() {
    var server: PlatformServer? = null

    public override fun before() {
        val dir = File("target/server-data-${System.nanoTime()}")
        File("stubs/server/data").copyRecursively(dir)
        edit(dir)
        server = PlatformServer.start(8090, dir)
    }

    public override fun after() {
        server?.stop()
    }
}
