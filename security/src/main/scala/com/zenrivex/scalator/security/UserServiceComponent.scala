/*
 * Keeps the current user in the session under the User class name. login looks the user up through
 * the repository, compares the stored password with hashService's hash of the plain one and
 * registers a match. get reads the entry back and feeds isLoggedIn, hasGroups and isOwner. save
 * creates users without an id and updates the rest.
 */
package com.zenrivex.scalator.security

import com.zenrivex.scalator.context.Context

object UserServiceConstants {
  val USER = classOf[User[_]].getName
}

trait UserServiceComponent[T <: User[E], E] {
  this: UserRepositoryComponent[T] with HashServiceComponent =>

  def userService(context: Context): UserService

  class UserService(val context: Context) {

    def login(username: String, plainPassword: String): Option[T] = {
      val user = userRepository.find(username)
      user match {
        case None => None
        case Some(u) =>
          // Inactive users are refused even with a matching password.
          if (u.active && u.password.equals(hashService.hashString(plainPassword))) {
            register(u)
            Some(u)
          } else {
            None
          }
      }
    }

    def register(user: T) {
      context.session(UserServiceConstants.USER) = user
    }

    def unregister() {
      context.session(UserServiceConstants.USER) = null
    }

    def get(): Option[T] = context.session[User[_]](UserServiceConstants.USER).asInstanceOf[Option[T]]

    def save(user: T) {
      user.id match {
        case Some(s) => userRepository.update(user)
        case None => userRepository.create(user)
      }
    }

    def delete(user: T) {
      userRepository.delete(user)
    }

    def isLoggedIn(): Boolean = {
      get() match {
        case None => false
        case Some(u) => true
      }
    }

    /**
     * With no groups passed, any logged-in user yields true.
     */
    def hasGroups(groups: String*): Boolean = {
      get() match {
        case None => false
        case Some(user) => {
          for (group <- groups) {
            if (!user.roles.contains(group)) return false
          }
          true
        }
      }
    }

    /**
     * Each object's owner must equal the user's id, so a user whose id is None owns none of them.
     */
    def isOwner(objects: ObjectOwner[E]*): Boolean = {
      get() match {
        case None => false
        case Some(user) => {
          for (obj <- objects) {
            if (!user.id.exists(_ == obj.owner)) return false
          }
          true
        }
      }
    }

  }

}
