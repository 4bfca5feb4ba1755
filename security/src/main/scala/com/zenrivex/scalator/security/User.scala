/*
 * Abstract user with an optional id, credentials, an active flag and a role list.
 */
package com.zenrivex.scalator.security

abstract class User[T] {

  def id: Option[T]

  def username: String

  def password: String

  def active: Boolean

  def roles: List[String]

}
