/*
 * Error pages that render error.ssp with a fixed status code, one subclass each for 403, 404 and
 * 500.
 */
package com.zenrivex.scalator.example.controllers.errors

import com.zenrivex.scalator.controllers.Controller
import com.zenrivex.scalator.views.{Scalate, View}

abstract class ErrorPage(code: String) extends Controller {
  def index(): View = new Scalate("error.ssp").addObjects("code" -> code)
}

class E403 extends ErrorPage("403")
class E404 extends ErrorPage("404")
class E500 extends ErrorPage("500")
