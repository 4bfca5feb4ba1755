/*
 * View for an HTTP error code whose render sets the response status and then always throws, so it
 * never returns normally.
 */
package com.zenrivex.scalator.views

import com.zenrivex.scalator.context.Context
import javax.servlet.http.HttpServletRequest
import com.zenrivex.scalator.exceptions.ErrorViewException
import javax.servlet.FilterConfig

class Error(val errorCode: String) extends View {
  def render(filterConfig: FilterConfig, context: Context): Nothing = {
    // errorCode must parse as an integer: "404" sets status 404, while "abc" throws
    // NumberFormatException.
    context.response.setStatus(errorCode.toInt)
    throw new ErrorViewException(errorCode) /* To send an HTTP Error and stop execution */
  }

  def exists(filterConfig: FilterConfig): Boolean = {
    true
  }

  def processObjects(req: HttpServletRequest) {
    // Nothing to do
  }

  def getUri: String = errorCode
}
