/*
 * Runs the example web app in an embedded Jetty server on a free loopback port and sends it HTTP
 * requests, returning the status, body and headers. A JVM-wide cookie manager keeps the session
 * between calls until newUser clears it. ServerPerTestClass starts one server before a test class
 * runs and stops it afterwards.
 */
package com.zenrivex.scalator.example

import java.io.ByteArrayOutputStream
import java.net.{CookieHandler, CookieManager, HttpURLConnection, InetSocketAddress, URL}
import scala.io.Source
import org.eclipse.jetty.server.{Server, ServerConnector}
import org.eclipse.jetty.webapp.WebAppContext
import org.junit.{AfterClass, BeforeClass}

case class Reply(status: Int, body: String, connection: HttpURLConnection) {
  def header(name: String): String = connection.getHeaderField(name)
}

/** The example web app in an embedded Jetty on a free loopback port, from its own web.xml and web root. */
class ExampleServer {
  private val cookies = new CookieManager
  // setDefault is JVM-wide, so every HttpURLConnection in the test run shares this cookie store,
  // including the session cookie.
  CookieHandler.setDefault(cookies)
  val app = new WebAppContext("src/main/webapp", "/")
  // Parent-first loading lets the webapp load classes from the test classpath, such as the rule
  // controllers kept under test sources.
  app.setParentLoaderPriority(true)
  private val server = new Server(new InetSocketAddress("127.0.0.1", 0))
  server.setHandler(app)
  server.start()
  /**
   * Port 0 asks for any free port. The real port can only be read from the connector after start.
   */
  private val port = server.getConnectors()(0).asInstanceOf[ServerConnector].getLocalPort

  def stop() { server.stop() }

  def newUser() { cookies.getCookieStore.removeAll() }

  def call(path: String, body: Array[Byte] = null, contentType: String = "application/x-www-form-urlencoded",
           cookie: String = null): Reply = {
    val c = new URL(s"http://127.0.0.1:$port$path").openConnection.asInstanceOf[HttpURLConnection]
    c.setInstanceFollowRedirects(false)
    if (cookie != null) c.setRequestProperty("Cookie", cookie)
    if (body != null) {
      c.setDoOutput(true)
      c.setRequestProperty("Content-Type", contentType)
      c.getOutputStream.write(body)
    }
    // HttpURLConnection throws from getInputStream on 4xx and 5xx responses, so those bodies come
    // from the error stream. That stream may be null, which gives an empty body.
    val in = if (c.getResponseCode >= 400) c.getErrorStream else c.getInputStream
    Reply(c.getResponseCode, if (in == null) "" else Source.fromInputStream(in, "UTF-8").mkString, c)
  }

  def post(path: String, form: String): Reply = call(path, form.getBytes("UTF-8"))

  /** Sends (name, file name or null for a text field, content) parts as multipart/form-data. */
  def multipart(path: String, parts: (String, String, String)*): Reply = {
    val out = new ByteArrayOutputStream
    for ((name, file, content) <- parts) {
      // A null file name makes the part a plain text field. The content must not contain the fixed
      // boundary XyZ.
      val fileName = if (file == null) "" else "; filename=\"" + file + "\""
      out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"" + name + "\"" + fileName + "\r\n\r\n" + content + "\r\n").getBytes("UTF-8"))
    }
    out.write("--XyZ--\r\n".getBytes("UTF-8"))
    call(path, out.toByteArray, "multipart/form-data; boundary=XyZ")
  }
}

/** For a test class's companion object: one example server for all the class's tests. */
trait ServerPerTestClass {
  var server: ExampleServer = _
  @BeforeClass def start() { server = new ExampleServer }
  @AfterClass def stop() { server.stop() }
}
