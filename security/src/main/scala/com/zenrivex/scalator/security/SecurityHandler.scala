/*
 * Rejects a request with a 403 error view unless the session user holds every role named by a
 * Security annotation. Roles on the handling method take precedence over those on its class, and
 * when neither names any roles no check is made.
 */
package com.zenrivex.scalator.security

import javax.servlet.FilterConfig
import com.zenrivex.scalator.handlers.RequestHandler
import com.zenrivex.scalator.context.Context
import com.zenrivex.scalator.RequestContainer
import scala.Some
import com.zenrivex.scalator.exceptions.ErrorViewException

class SecurityHandler extends RequestHandler {
  def handle(filterConfig: FilterConfig, url: String, context: Context, requestContainer: RequestContainer) {
    val securityMethod = requestContainer.method.getAnnotation(classOf[Security])
    val securityClass = requestContainer.clazz.getAnnotation(classOf[Security])

    // A method annotation whose group and groups are both empty falls through to the class
    // annotation.
    val roles =
      if (containsRoles(securityMethod)) {
        extractRoles(securityMethod)
      } else if (containsRoles(securityClass)) {
        extractRoles(securityClass)
      } else {
        Set()
      }

    if (roles.size > 0) {
      val user = context.session[User[_]](UserServiceConstants.USER)
      user match {
        case Some(user) =>
          for (role <- roles) {
            if (!user.roles.contains(role)) throw new ErrorViewException("403")
          }
        case None => throw new ErrorViewException("403")
      }
    }
  }

  private def containsRoles(security: Security): Boolean = security != null &&
    (security.group != "" || security.groups.length > 0)

  /**
   * A single group wins over the groups array; for example, group "admin" with groups ["a","b"]
   * yields only Set("admin").
   */
  private def extractRoles(security: Security): Set[String] =
    if (security.group != "")
      Set() + security.group
    else if (security.groups.length > 0)
      security.groups.foldLeft[Set[String]](Set[String]())((set, role) => set + role)
    else
      Set()
}
