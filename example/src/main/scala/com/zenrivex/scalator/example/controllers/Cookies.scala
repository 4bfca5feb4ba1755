/*
 * Reports the prefs cookie both raw and parsed, plus the names of cookies matching a regular
 * expression, as JSON.
 */
package com.zenrivex.scalator.example.controllers

import com.zenrivex.scalator.controllers.Controller
import com.zenrivex.scalator.views.{Ajax, View}

class Cookies extends Controller {
  def index(): View = {
    val prefs = context.cookies("prefs")
    // Sorting keeps the found names in a stable order. For pr.* the test expects prefs and prize,
    // but not other.
    new Ajax(Map("raw" -> prefs.flatMap(_()), "lang" -> prefs.flatMap(_("lang")),
      "found" -> context.cookies.find("pr.*").keys.toList.sorted, "one" -> context.cookies.findOne("prefs").map(_.values)))
  }
}
