/*
 * View that answers with an HTTP redirect instead of a page.
 */
package com.zenrivex.scalator.views

import javax.servlet.http.HttpServletRequest
import com.zenrivex.scalator.context.Context
import javax.servlet.FilterConfig

class Redirection(val url: String) extends View {
  def render(filterConfig: FilterConfig, context: Context) {
    // A path starting with "/" is made relative to the application, so with context path "/app",
    // "/login" redirects to "/app/login". Any other URL is sent as given.
    if (url.startsWith("/")) {
      context.response.sendRedirect(context.request.getContextPath + url)
    } else {
      context.response.sendRedirect(url)
    }
  }

  def exists(filterConfig: FilterConfig): Boolean = {
    true // Nothing to check
  }

  def processObjects(req: HttpServletRequest) {
    // Nothing to do
  }

  def getUri: String = url
}
