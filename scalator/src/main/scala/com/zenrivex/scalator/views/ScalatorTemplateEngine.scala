package com.zenrivex.scalator.views

import org.fusesource.scalate.Binding
import org.fusesource.scalate.servlet.{Config, ServletTemplateEngine}

/**
 * Binds `context` as the ScalatorRenderContext that Scalate.render hands in, with its members
 * imported, so templates can write `<% includeTemplate("content") %>` and `${contextPath}`.
 */
class ScalatorTemplateEngine(config: Config) extends ServletTemplateEngine(config) {
  bindings = List(Binding("context", classOf[ScalatorRenderContext].getName, true, isImplicit = true))
}
