/*
 * Checks the routing, security, login, cookie-parsing, multipart and error-page rules against the
 * rule controllers in test sources. One server runs per class, and cookies are cleared before each
 * test.
 */
package com.zenrivex.scalator.example

import javax.servlet.http.Cookie
import org.junit.Assert._
import org.junit.{Before, Test}
import com.zenrivex.scalator.context.CookieWrapper

object RulesTest extends ServerPerTestClass

/** The rules, branches and error paths the features rest on. */
class RulesTest {
  private val server = RulesTest.server
  import server.{call, post}

  @Before def newUser() { server.newUser() }

  @Test def routing() {
    assertEquals("\"probe index\"", call("/rules/probe").body)
    assertEquals("\"rules index\"", call("/rules").body)
    assertEquals("\"x\"", call("/rules/probe/one/x").body)
    // The first loop expects 404 for an unknown name, a private method, a method that does not
    // return a View, an underscore-prefixed method and a missing action. The second loop expects
    // 500 when one gets the wrong count of path arguments.
    for (path <- List("/rules/nothing", "/rules/probe/hidden", "/rules/probe/text", "/rules/probe/_under", "/rules/probe/absent"))
      assertEquals(path, 404, call(path).status)
    for (path <- List("/rules/probe/one", "/rules/probe/one/x/y"))
      assertEquals(path, 500, call(path).status)
  }

  @Test def securityHandler() {
    assertEquals(403, call("/rules/guarded/member").status)
    post("/account/signup", "username=rita&password=pw")
    post("/account/login", "username=rita&password=pw")
    // After logging in as a user member, the messages name the rules: a method's annotation
    // replaces the class's, a single group wins over groups, and groups requires every listed
    // role.
    assertEquals("method's annotation first", 200, call("/rules/guarded/member").status)
    assertEquals("class annotation", 403, call("/rules/guarded").status)
    assertEquals("group before groups", 200, call("/rules/guarded/either").status)
    assertEquals("lacking one role", 403, call("/rules/guarded/both").status)
  }

  @Test def loginRefusals() {
    Users.userRepository.create(Member(None, "sleeper", Users.hashService.hashString("pw"), active = false))
    Users.userRepository.create(Member(None, "awake", Users.hashService.hashString("pw")))
    // A service built with a null context still handles login. An unknown member, an inactive
    // member and a wrong password all get None.
    val users = Users.userService(null)
    assertEquals(None, users.login("nobody", "pw"))
    assertEquals(None, users.login("sleeper", "pw"))
    assertEquals(None, users.login("awake", "wrong"))
  }

  @Test def cookieValues() {
    // The value a=1&b&c=&d=x%20y&a=2 parses with the later a winning. b, which has no =, and c,
    // which has an empty value, are dropped, and %20 is decoded to a space.
    assertEquals(Map("a" -> "2", "d" -> "x y"), new CookieWrapper(new Cookie("c", "a=1&b&c=&d=x%20y&a=2")).values)
  }

  @Test def multipartFieldsAndFiles() {
    assertEquals("{\"fileAsField\":null,\"fieldAsFile\":false,\"fieldFiles\":[],\"fieldValues\":[\"T\"]}",
      server.multipart("/rules/probe/parts", ("title", null, "T"), ("file", "f.txt", "data")).body)
  }

  @Test def errorPageThatCannotRenderLeavesTheStatus() {
    // For 418 no error page renders, so the test expects the status to be kept and the body to be
    // empty.
    val reply = call("/rules/probe/teapot")
    assertEquals(418, reply.status)
    assertEquals("", reply.body)
  }

  @Test def laterViewWinsMergedObjects() {
    val body = call("/rules/layered").body
    assertTrue(body, body.contains("<title>Page</title>") && body.contains("Hello layered, from a page inside \"Page\""))
  }
}
