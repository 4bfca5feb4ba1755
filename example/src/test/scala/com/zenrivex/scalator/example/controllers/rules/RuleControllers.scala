/*
 * Test-only controllers under the rules package that the rules tests route to: a package index, a
 * probe whose actions routing must refuse, a layered template and a guarded controller.
 */
package com.zenrivex.scalator.example.controllers.rules

import com.zenrivex.scalator.controllers.{Controller, Template}
import com.zenrivex.scalator.security.Security
import com.zenrivex.scalator.views.{Ajax, Error, Scalate, View}

/** Controllers that reach the routing, security and view rules the example's own pages do not. */
class Index extends Controller {
  def index(): View = new Ajax("rules index")
}

class Probe extends Controller {
  def index(): View = new Ajax("probe index")
  def one(a: String): View = new Ajax(a)
  /**
   * This method does not return a View, so routing answers 404; the same goes for the private
   * hidden and the underscore-prefixed _under.
   */
  def text(): String = "not a view"
  private def hidden(): View = new Ajax("hidden")
  def _under(): View = new Ajax("underscore")
  def teapot(): View = new Error("418")
  /**
   * Reads a text field and a file part in both ways. The test expects file parts to be absent from
   * the parameters, fields to be absent from the file parameters, and an empty list rather than
   * None for title's files.
   */
  def parts(): View = new Ajax(Map("fileAsField" -> parameter("file"), "fieldAsFile" -> fileParameter("title").isDefined,
    "fieldFiles" -> context.fileParameterValues("title"), "fieldValues" -> context.parameterValues("title")))
}

class Layered extends Template {
  def index(): View = {
    _setTemplate("content", new Scalate("layout.ssp").addObjects("title" -> "Layout"))
    // Both views set title, and the returned page's Page wins over the layout's Layout.
    new Scalate("index.ssp").addObjects("name" -> "layered", "title" -> "Page")
  }
}

@Security(groups = Array("admin"))
class Guarded extends Controller {
  def index(): View = new Ajax("admin")
  /**
   * Method annotations replace the class's admin rule. either passes with group user alone, while
   * both needs user and admin.
   */
  @Security(group = "user") def member(): View = new Ajax("member")
  @Security(group = "user", groups = Array("admin")) def either(): View = new Ajax("either")
  @Security(groups = Array("user", "admin")) def both(): View = new Ajax("both")
}
