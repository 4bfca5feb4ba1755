/*
 * A single JSON action that the class-level annotation restricts to members of the admin group.
 */
package com.zenrivex.scalator.example.controllers

import com.zenrivex.scalator.controllers.Controller
import com.zenrivex.scalator.security.Security
import com.zenrivex.scalator.views.{Ajax, View}

@Security(groups = Array("admin"))
class Admin extends Controller {
  def index(): View = new Ajax(Map("admin" -> true))
}
