/*
 * Counts requests in the session under the key count, starting at 1, and offers either removing
 * that key or ending the whole session.
 */
package com.zenrivex.scalator.example.controllers

import com.zenrivex.scalator.controllers.Controller
import com.zenrivex.scalator.views.{Ajax, View}

class Counter extends Controller {
  def index(): View = {
    val count = session[Int]("count").getOrElse(0) + 1
    session("count") = count
    new Ajax(Map("count" -> count))
  }

  def reset(): View = { session.remove("count"); new Ajax(Map("count" -> 0)) }

  def invalidate(): View = { session.invalidate(); new Ajax(Map("count" -> 0)) }
}
