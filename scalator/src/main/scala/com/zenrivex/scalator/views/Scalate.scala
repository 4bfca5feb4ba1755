/*
 * View that renders a Scalate template from the web application's /scalate directory, passing its
 * collected objects as template attributes. Objects are added through ObjectContainer, then render
 * resolves the file and hands both to a ScalatorRenderContext. The companion's shared engine must
 * be set by initScalate before any render.
 */
package com.zenrivex.scalator.views

import org.fusesource.scalate.servlet.Config
import javax.servlet.http.HttpServletRequest
import org.fusesource.scalate.TemplateEngine
import java.io.File
import com.zenrivex.scalator.context.Context
import javax.servlet.FilterConfig

class Scalate(val template: String) extends View with ObjectContainer[Scalate] {

  def render(filterConfig: FilterConfig, context: Context) {
    // Template "index.ssp" resolves to the real path of /scalate/index.ssp, the same path that
    // exists checks.
    val uri: String = filterConfig.getServletContext.getRealPath("/scalate/" + template)
    val attributes = getObjects
    val renderContext: ScalatorRenderContext = new ScalatorRenderContext(Scalate.engine, context, filterConfig)
    renderContext.render(uri, attributes)
  }

  def exists(filterConfig: FilterConfig): Boolean = {
    (new File(filterConfig.getServletContext.getRealPath("/scalate/" + template))).exists
  }

  def processObjects(req: HttpServletRequest) {
    // Nothing to do, will be processed during rendering
  }

  def getUri: String = {
    template
  }
}

object Scalate {
  /**
   * Shared by every Scalate view; it stays null until initScalate runs.
   */
  var engine: TemplateEngine = null

  def initScalate(filterConfig: FilterConfig) {
    // the FilterConfig is converted implicitly to a scalate Config
    engine = new ScalatorTemplateEngine(filterConfig)
  }
}
