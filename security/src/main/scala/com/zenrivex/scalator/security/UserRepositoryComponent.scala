/*
 * Requires a userRepository offering create, lookup by username, update, delete and existence
 * checks.
 */
package com.zenrivex.scalator.security

trait UserRepositoryComponent[T <: User[_]] {

  val userRepository: UserRepository[T]

  trait UserRepository[T] {

    def create(user: T)

    def find(username: String): Option[T]

    def delete(user: T)

    def update(user: T)

    def exists(user: T): Boolean

  }
}
