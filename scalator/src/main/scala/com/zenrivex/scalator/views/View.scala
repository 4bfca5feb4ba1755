/*
 * Abstract view contract: subclasses supply a URI, an existence check, request processing and
 * rendering.
 */
package com.zenrivex.scalator.views

import com.zenrivex.scalator.context.Context
import javax.servlet.FilterConfig
import javax.servlet.http.HttpServletRequest

abstract class View {
  def getUri(): String
  /**
   * Declared without a result type, so it returns Unit.
   */
  def render(filterConfig: FilterConfig, context: Context)
  def exists(filterConfig: FilterConfig): Boolean
  def processObjects(req : HttpServletRequest)
}
