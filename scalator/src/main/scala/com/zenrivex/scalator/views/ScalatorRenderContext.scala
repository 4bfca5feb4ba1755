/*
 * Scalate render context bound to the current request: it writes to the response writer and takes
 * the request URI. It lets templates include other views by name. includeTemplate looks up a
 * Map[String, View] stored as a request attribute under Template.TEMPLATEVIEWS and renders the
 * match into the same response.
 */
package com.zenrivex.scalator.views

import java.io.PrintWriter
import org.fusesource.scalate.{TemplateEngine, DefaultRenderContext}
import com.zenrivex.scalator.exceptions.TemplateNotFoundException
import com.zenrivex.scalator.context.Context
import com.zenrivex.scalator.controllers.Template
import javax.servlet.{FilterConfig, ServletContext}

// TODO can we just extend ServletRenderContext (with PageContext instead of ServletContext ?)
class ScalatorRenderContext(engine: TemplateEngine, out: PrintWriter, val context: Context, val filterConfig: FilterConfig, val servletContext: ServletContext) extends DefaultRenderContext(context.request.getRequestURI, engine, out) {
  def this(engine: TemplateEngine, context: Context, filterConfig: FilterConfig) {
    // The writer comes from the response, and the servlet context comes from the filter config.
    this (engine, context.response.getWriter, context, filterConfig, filterConfig.getServletContext)
  }

  def includeTemplate(template: String) {
    context.request.getAttribute(Template.TEMPLATEVIEWS).asInstanceOf[Map[String, View]].get(template) match {
      case Some(view) =>
        view.render(filterConfig, context)
      case None =>
        // An unknown name raises TemplateNotFoundException, for example "header not found.".
        throw new TemplateNotFoundException(template + " not found.")
    }
  }

  lazy val scalatorContext = context

  lazy val contextPath: String = {
    // The context path recorded by a servlet forward takes priority; otherwise the request's own
    // context path is used.
    this.context.request.getAttribute("javax.servlet.forward.context_path") match {
      case contextPath: String =>
        contextPath
      case _ =>
        this.context.request.getContextPath
    }
  }
}
