/*
 * JSON actions for signing up, logging in and out, and a guarded summary of the logged-in member's
 * groups and note ownership. Each action goes through a UserService bound to the request context.
 */
package com.zenrivex.scalator.example.controllers

import com.zenrivex.scalator.controllers.Controller
import com.zenrivex.scalator.example.{Member, Note, Users}
import com.zenrivex.scalator.security.Security
import com.zenrivex.scalator.views.{Ajax, View}

class Account extends Controller {
  private def users = Users.userService(context)

  def signup(): View = {
    // The password is hashed before saving. A missing username or password parameter makes .get
    // throw.
    users.save(Member(None, parameter("username").get, Users.hashService.hashString(parameter("password").get)))
    new Ajax(Map("signedUp" -> parameter("username")))
  }

  def login(): View = new Ajax(Map("loggedIn" -> users.login(parameter("username", ""), parameter("password", "")).isDefined))

  def logout(): View = { users.unregister(); new Ajax(Map("loggedIn" -> users.isLoggedIn())) }

  @Security(group = "user")
  def index(): View = {
    val user = users.get()
    // Relies on the annotation above turning away requests that have no logged-in member; without
    // one, this .get throws.
    val id = user.flatMap(_.id).get
    // The two notes differ only in owner, id and id + 1 (for example 1 and 2), so only the first
    // is expected to be owned.
    new Ajax(Map("user" -> user.map(_.username), "loggedIn" -> users.isLoggedIn(), "inUserGroup" -> users.hasGroups("user"),
      "admin" -> users.hasGroups("admin"), "ownsOwnNote" -> users.isOwner(Note("mine", id)), "ownsOtherNote" -> users.isOwner(Note("other", id + 1))))
  }
}
