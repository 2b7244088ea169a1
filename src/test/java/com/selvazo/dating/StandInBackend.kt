package com.selvazo.dating

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * Starts the stand-in backend (stubs/backend, see the README) once per test JVM, in a process of its own, and stops it
 * when the JVM exits. The test JVM reaches it under the app's host names through the settings in app/pom.xml's
 * surefire argLine (hosts file, trust store). reset() and setBalance() are the tests' own calls: the app never makes them.
 */
object StandInBackend {
    /** The seed account (stubs/backend/seed.json). */
    const val LOGIN = "john.smith"
    const val PASSWORD = "standin123"
    const val USER_ID = 1001

    private const val CONTROL = "https://www.api-host.example/standin-control/"
    private const val STARTED = "standin.address"

    /**
     * Robolectric loads this object again in each of its sandboxes, so the started stand-in is noted in a system
     * property, which all of them share.
     */
    fun start(): Unit = synchronized(System.getProperties()) {
        // Already started in this JVM, whichever sandbox started it.
        if (System.getProperty(STARTED) != null) return
        val dir = File(System.getProperty("standin.dir") ?: error("standin.dir is not set (app/pom.xml's argLine)"))
        // 127.0.0.1 unless its ports are taken (say by another checkout's tests): then another loopback address
        val addresses = listOf("127.0.0.1") + List(3) { "127.${Random.nextInt(1, 255)}.${Random.nextInt(1, 255)}.1" }
        for (address in addresses) {
            // The hosts file is rewritten for each address tried, so it names the one that
            // started.
            pointHostsAt(address)
            val process = launch(dir, address) ?: continue
            // Stops the process when the test JVM exits, through destroy and then a forced kill.
            Runtime.getRuntime().addShutdownHook(Thread { stop(process) })
            // Set only once the process is ready, so no sandbox sees an address that failed.
            System.setProperty(STARTED, address)
            return
        }
        // None of the four addresses gave a ready process.
        error("the stand-in backend did not start: see ${File(dir, "target/standin/standin.log")}")
    }

    /** Back to the seed data (drops the chat's open sockets too). */
    fun reset() = control("reset")

    /** Sets the seed account's credits: the only way credits are ever added. */
    fun setBalance(credits: Int) = control("balance?credits=$credits")

    /** The next request whose path starts with [path] answers 500 (a server error). */
    fun failNext(path: String) = control("fail?path=$path")

    /** The chat server closes its open sockets, as one going away does; the sessions stay valid. */
    fun closeChats() = control("close-chats")

    private fun control(command: String) {
        start()
        val connection = URL(CONTROL + command).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        // Any answer but 200 fails the test, naming the command and the code.
        check(connection.responseCode == 200) { "stand-in control $command: ${connection.responseCode}" }
        connection.disconnect()
    }

    private fun launch(dir: File, address: String): Process? {
        val log = File(dir, "target/standin/standin.log")
        // The same java that runs the tests.
        val java = File(System.getProperty("java.home"), "bin/java").path
        // The relative paths resolve against dir, which is the process's working directory. trim
        // drops the file's trailing newline.
        val classpath = "target/classes" + File.pathSeparator + File(dir, "target/classpath.txt").readText().trim()
        val started = ProcessBuilder(java, "-cp", classpath, "com.selvazo.standin.StandIn", address, "seed.json",
            "target/standin/server.p12", "--stop-on-eof")
            .directory(dir).redirectErrorStream(true).redirectOutput(log).start()
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            if (log.readText().contains("stand-in ready")) return started
            // The process ended before it was ready, so null makes the caller try the next
            // address. The wait also paces the loop at 200 ms.
            if (started.waitFor(200, TimeUnit.MILLISECONDS)) return null
        }
        // Not ready within 30 s: the process is killed so it doesn't keep holding the address.
        started.destroyForcibly()
        return null
    }

    /** The hosts file maps every host the app calls to the stand-in's address; the JVM reads it at each look-up. */
    private fun pointHostsAt(address: String) {
        val hosts = File(System.getProperty("jdk.net.hosts.file"))
        hosts.writeText(hosts.readLines().joinToString("\n", postfix = "\n") {
            if (it.contains("www.api-host.example")) address + " " + it.substringAfter(' ') else it
        })
    }

    private fun stop(process: Process) {
        process.destroy()
        // Five seconds to end after destroy(), then a forced kill.
        if (!process.waitFor(5, TimeUnit.SECONDS)) process.destroyForcibly()
    }
}
