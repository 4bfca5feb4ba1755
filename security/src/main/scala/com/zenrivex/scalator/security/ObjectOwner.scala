/*
 * Exposes the owner value that isOwner compares with the logged-in user's id.
 */
package com.zenrivex.scalator.security

trait ObjectOwner[T] {
  val owner: T
}
