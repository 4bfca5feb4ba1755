/*
 * Starts one embedded server for the class and checks each example feature over HTTP: layouts,
 * JSON in and out, redirects, session and cookies, uploads, downloads, static files, error pages
 * and login. Cookies are cleared before each test, so every test begins with no session and no
 * login.
 */
package com.zenrivex.scalator.example

import java.io.File
import java.nio.file.{Files, Paths}
import javax.servlet.FilterConfig
import org.junit.Assert._
import org.junit.{Before, Test}
import com.zenrivex.scalator.WebApp
import com.zenrivex.scalator.exceptions.NotControllerPackageFoundException

object ExampleAppTest extends ServerPerTestClass

/** One test per feature of the example web app, through real HTTP requests. */
class ExampleAppTest {
  private val server = ExampleAppTest.server
  import server.{call, post}

  @Before def newUser() { server.newUser() }

  @Test(expected = classOf[NotControllerPackageFoundException])
  def startFailsWithoutControllerPackage() {
    // A WebApp whose bootstrap never sets a controller package must fail in init. The stub config
    // borrows the running app's servlet context and has no init parameters.
    new WebApp { def bootstrap() {} }.init(new FilterConfig {
      def getFilterName = "unconfigured"
      def getServletContext = server.app.getServletContext
      def getInitParameter(name: String): String = null
      def getInitParameterNames = java.util.Collections.emptyEnumeration[String]
    })
  }

  @Test def pageInLayout() {
    val reply = call("/")
    assertEquals(200, reply.status)
    // The title comes from the layout while the paragraph comes from index.ssp, which shows both
    // views rendered into one response.
    assertTrue(reply.body, reply.body.contains("<title>Scalator example</title>"))
    assertTrue(reply.body, reply.body.contains("href=\"/resources/style.css\""))
    assertTrue(reply.body, reply.body.contains("<p>Hello world, from a page inside \"Scalator example\".</p>"))
  }

  @Test def pageInNestedLayout() {
    val body = call("/index/nested").body
    assertTrue(body, body.contains("<h1>Scalator example</h1>"))
    assertTrue(body, body.contains("<div class=\"inner\"><h2>Nested</h2><p>Hello nested world"))
  }

  @Test def jsonFromUrlArguments() {
    val reply = call("/index/hello/bob")
    // Path segments after the action name become its String arguments, and a Map comes back as
    // application/json.
    assertEquals("{\"hello\":\"bob\"}", reply.body)
    assertTrue(reply.header("Content-Type").startsWith("application/json"))
    assertEquals("{\"sum\":5}", call("/index/sum/2/3").body)
  }

  @Test def jsonSentIn() {
    // The form parameter carries percent-encoded JSON for a Person. Sending submitEvent=save turns
    // the save flag true, and leaving out the parameter gives a null person.
    val form = "form=%7B%22name%22%3A%22Ann%22%2C%22age%22%3A30%7D"
    assertEquals("{\"person\":{\"name\":\"Ann\",\"age\":30},\"save\":true}", post("/index/form", form + "&submitEvent=save").body)
    assertEquals("{\"person\":null,\"save\":false}", call("/index/form").body)
    // The expected name shows that %2B and %25 are decoded once, into + and %, and that + is not
    // read as a space.
    assertEquals("{\"person\":{\"name\":\"A+B 100%\",\"age\":1},\"save\":false}",
      post("/index/form", "form=%7B%22name%22%3A%22A%2BB%20100%25%22%2C%22age%22%3A1%7D").body)
  }

  @Test def redirection() {
    // call does not follow redirects, so the 302 status and its Location header stay visible.
    val reply = call("/index/go")
    assertEquals(302, reply.status)
    assertTrue(reply.header("Location").endsWith("/index/hello/redirected"))
  }

  @Test def sessionCounter() {
    // The session cookie kept by the shared cookie manager links these calls. Both reset and
    // invalidate make the next count 1.
    assertEquals("{\"count\":1}", call("/counter").body)
    assertEquals("{\"count\":2}", call("/counter").body)
    call("/counter/reset")
    assertEquals("{\"count\":1}", call("/counter").body)
    call("/counter/invalidate")
    assertEquals("{\"count\":1}", call("/counter").body)
  }

  @Test def cookies() {
    // The explicit Cookie header sends three cookies. The pattern pr.* matches prefs and prize
    // only, and %20 in the prefs value arrives as a space.
    assertEquals("{\"raw\":\"lang=fr&theme=dark blue\",\"lang\":\"fr\",\"found\":[\"prefs\",\"prize\"],\"one\":{\"lang\":\"fr\",\"theme\":\"dark blue\"}}",
      call("/cookies", cookie = "prefs=lang=fr&theme=dark%20blue; prize=1; other=2").body)
  }

  @Test def upload() {
    val body = server.multipart("/upload/send", ("title", null, "Holidays 50% + café"), ("file", "a.txt", "hello"), ("file", "b.txt", "abc")).body
    // Files come back in the reverse of the order sent, so first is b.txt. The title keeps its %
    // and é through multipart encoding and UTF-8.
    assertTrue(body, body.startsWith("{\"title\":\"Holidays 50% + café\",\"first\":\"b.txt\",\"files\":[{\"name\":\"b.txt\",\"size\":3},{\"name\":\"a.txt\",\"size\":5}]"))
    // The saved folder path is cut out of the JSON reply so that a.txt can be read back from disk.
    val folder = body.split("\"folder\":\"")(1).takeWhile(_ != '"')
    assertEquals("hello", new String(Files.readAllBytes(Paths.get(folder, "a.txt")), "UTF-8"))
    assertTrue(call("/upload").body.contains("enctype=\"multipart/form-data\""))
  }

  @Test def downloads() {
    val file = call("/download")
    assertTrue(file.header("Content-Type").startsWith("text/xml"))
    // The relative paths assume the tests run in the example project folder, the same web root
    // that the server serves.
    assertEquals(new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/web.xml")), "UTF-8"), file.body)
    val bytes = call("/download/bytes")
    assertTrue(bytes.header("Content-Type").startsWith("application/pdf"))
    assertTrue(bytes.body.startsWith("%PDF-1.4"))
  }

  @Test def staticResources() {
    val css = call("/resources/style.css")
    assertTrue(css.header("Content-Type").startsWith("text/css"))
    assertTrue(css.body.contains(".inner"))
    val icon = call("/favicon.ico")
    assertEquals(200, icon.status)
    assertEquals(new File("src/main/webapp/resources/favicon.ico").length.toString, icon.header("Content-Length"))
    assertEquals(404, call("/resources/missing.css").status)
  }

  @Test def errorPages() {
    // Each path reaches its status a different way: an Error view, an unknown controller and a
    // thrown exception.
    for ((path, code) <- List("/index/forbidden" -> 403, "/nowhere" -> 404, "/index/fail" -> 500)) {
      val reply = call(path)
      assertEquals(path, code, reply.status)
      assertTrue(reply.body, reply.body.contains(s"<h1>Error $code</h1>"))
    }
  }

  @Test def users() {
    // Before signup the guarded account page is refused. After login it shows the member's groups
    // and note ownership, while the admin controller still refuses. Logout brings the refusal
    // back.
    assertEquals(403, call("/account").status)
    assertEquals("{\"signedUp\":\"ann\"}", post("/account/signup", "username=ann&password=secret").body)
    assertEquals("{\"loggedIn\":true}", post("/account/login", "username=ann&password=secret").body)
    val page = call("/account").body
    for (shown <- List("\"user\":\"ann\"", "\"loggedIn\":true", "\"inUserGroup\":true", "\"admin\":false", "\"ownsOwnNote\":true", "\"ownsOtherNote\":false"))
      assertTrue(page, page.contains(shown))
    assertEquals(403, call("/admin").status)
    assertEquals("{\"loggedIn\":false}", call("/account/logout").body)
    assertEquals(403, call("/account").status)
  }
}
