/*
 * Example pages and JSON actions: Scalate pages placed in a layout slot, arguments taken from URL
 * segments, a JSON form, a redirect, an error status and a thrown exception.
 */
package com.zenrivex.scalator.example.controllers

import com.zenrivex.scalator.controllers.Template
import com.zenrivex.scalator.views._

case class Person(name: String, age: Int)

class Index extends Template {
  private def layout = new Scalate("layout.ssp").addObjects("title" -> "Scalator example")

  def index(): View = {
    // The layout fills the content slot, and the returned page's objects join the layout's own, so
    // the page can show the layout's title.
    _setTemplate("content", layout)
    new Scalate("index.ssp").addObjects("name" -> "world")
  }

  def nested(): View = {
    _setTemplate("content", layout)
    _setTemplate("inner", new Scalate("inner.ssp").addObjects("section" -> "Nested"))
    new Scalate("index.ssp").addObjects("name" -> "nested world")
  }

  def hello(name: String): View = new Ajax(Map("hello" -> name))

  /**
   * The path /index/sum/2/3 gives 5. A non-numeric segment makes toInt throw.
   */
  def sum(a: String, b: String): View = new Ajax(Map("sum" -> (a.toInt + b.toInt)))

  def form(): View = new Ajax(Map("person" -> _form[Person], "save" -> _isSubmitEvent("save")))

  def go(): View = new Redirection("/index/hello/redirected")

  def forbidden(): View = new Error("403")

  def fail(): View = throw new IllegalStateException("failing on purpose")
}
