package com.zenrivex.scalator.views

import com.zenrivex.scalator.context.Context
import javax.servlet.FilterConfig
import javax.servlet.http.HttpServletRequest

class Ajax[T](val data: T) extends View {

  import com.codahale.jerkson.Json._

  def processObjects(req: HttpServletRequest) {
    // data don't need to be processed as
    // it already contains the objects needed
  }

  def exists(filterConfig: FilterConfig): Boolean = {
    true // not template to check
  }

  def render(filterConfig: FilterConfig, context: Context) {
    // The content type is set before getWriter, since the servlet API ignores charset changes made
    // after the writer is obtained.
    context.response.setContentType("application/json")
    val out = context.response.getWriter
    // The whole of data is serialized to JSON by Jerkson.
    out.print(generate(data))
  }

  def getUri: String = {
    "ajax"
  }

}
